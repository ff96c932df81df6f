/*
 * Maps animation progress from 0 to 1 onto an elastic curve of the chosen type: IN swings with
 * growing size before ending at 1, OUT springs past 1 and settles, and INOUT plays IN over the
 * first half and OUT over the second, each squeezed into half the range.
 */
package com.valmetor.yixiulive.view.gift.giftanim;

import android.view.animation.Interpolator;

/**
 * Elastic easing: the value overshoots and springs back. amplitude is the overshoot (at least 1),
 * period the length of one swing as a fraction of the animation.
 */
public class EasingInterpolator implements Interpolator {
    private final EasingType.Type type;
    private final float amplitude;
    private final float period;

    public EasingInterpolator(EasingType.Type type, int amplitude, float period) {
        this.type = type;
        // Clamped to 1 so that 1 / amplitude stays within the domain of asin.
        this.amplitude = Math.max(1, amplitude);
        this.period = period;
    }

    @Override
    public float getInterpolation(float t) {
        switch (type) {
            case IN:
                return elasticIn(t);
            case INOUT:
                return t < 0.5f ? elasticIn(t * 2) / 2 : 0.5f + elasticOut(t * 2 - 1) / 2;
            default:
                return elasticOut(t);
        }
    }

    private float shift() {
        // Phase offset that starts the swing at the right point: with amplitude 1 it is period /
        // 4, so elasticOut near 0 is sin(-π/2) + 1 = 0.
        return (float) (period / (2 * Math.PI) * Math.asin(1 / amplitude));
    }

    private float elasticIn(float t) {
        // The ends are pinned, so the curve starts at exactly 0 and ends at exactly 1.
        if (t <= 0 || t >= 1) return t <= 0 ? 0 : 1;
        float u = t - 1;
        return (float) (-amplitude * Math.pow(2, 10 * u) * Math.sin((u - shift()) * 2 * Math.PI / period));
    }

    private float elasticOut(float t) {
        if (t <= 0 || t >= 1) return t <= 0 ? 0 : 1;
        return (float) (amplitude * Math.pow(2, -10 * t) * Math.sin((t - shift()) * 2 * Math.PI / period) + 1);
    }
}
