/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class GameInfo implements Serializable{
}
