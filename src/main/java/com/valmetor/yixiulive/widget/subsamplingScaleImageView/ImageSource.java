package com.valmetor.yixiulive.widget.subsamplingScaleImageView;

import android.net.Uri;

/**
 * Where SubsamplingScaleImageView reads its image: a uri (file or content) or a drawable
 * resource.
 */
public final class ImageSource {
    final Uri uri;
    final int resource;

    private ImageSource(Uri uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }
}
