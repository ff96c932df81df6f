/*
 * Holds a version string with its description, link and relogin value.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public String desc;
    public String link;
    public String version;
    public String relogin;
}
