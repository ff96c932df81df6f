package com.valmetor.yixiulive.utils;

public class AppConstants {
    // User.auth: "1" once the anchor identification is approved, "0" before
    public static final String AUTH_APPROVED = "1";
    public static final String AUTH_UNAPPROVED = "0";
    // approved anchors also load their top-sender ranking
    public static final String RANKING_AUTH = AUTH_APPROVED;
    // volume of the link-mic mix
    public static final float DEFAULT_VOLUME = 1.0f;
}
