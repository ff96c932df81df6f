/*
 * Easing directions; GiftLayout's rows use OUT for EasingInterpolator.
 */
package com.valmetor.yixiulive.view.gift.giftanim;

public class EasingType {

    public enum Type {
        IN, OUT, INOUT
    }
}
