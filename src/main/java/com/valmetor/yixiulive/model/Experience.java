/*
 * Serializable holder for three strings: obtain, level and span.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class Experience implements Serializable {
    public String obtain;
    public String level;
    public String span;
}
