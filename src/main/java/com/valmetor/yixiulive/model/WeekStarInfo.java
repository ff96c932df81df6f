/*
 * Serializable list of week star entries; each entry names a gift and holds a ranked list of users
 * plus a separate last user, all sharing the User bean.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

public class WeekStarInfo implements Serializable{

    public List<WeekStarRank> list;

    public static class WeekStarRank implements Serializable {

        public String icon;
        public String gift_id;
        public String title;
        public WeekStarInfo.User last;
        public List<User> rank;
    }

    public static class User implements Serializable{

        public String nickname;
        public String avatar;
        public String uid;
        public int level;
        public String num;
        public String sex;
    }
}
