/*
 * Declares an empty model class with no fields or methods.
 */
package com.valmetor.yixiulive.model;

public class DynamicVideoModel {
}
