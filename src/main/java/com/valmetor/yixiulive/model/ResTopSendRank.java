package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

public class ResTopSendRank implements Serializable {

    public List<AvatarUrl> send_ranking;

    /**
     * Each ranking entry carries only an avatar string.
     */
    public static class AvatarUrl implements Serializable {
        public String avatar;
    }
}
