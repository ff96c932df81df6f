package com.library.framework.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A plain rectangle of one colour (setColor).
 */
public class SolidShape extends GradientDrawable {
}
