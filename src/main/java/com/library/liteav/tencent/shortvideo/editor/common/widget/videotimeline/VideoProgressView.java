package com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Horizontal strip of video thumbnails with a centre line. The strip has half the view width of
 * padding on both sides, so the frame under the centre line runs from the first to the last
 * thumbnail as it scrolls. Range sliders are laid over the thumbnails.
 */
public class VideoProgressView extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final FrameLayout contentLayout;
    private final LinearLayout thumbnailLayout;
    private int viewWidth;
    private int thumbnailWidth;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbnailWidth = (int) (50 * getResources().getDisplayMetrics().density);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        contentLayout = new FrameLayout(context);
        thumbnailLayout = new LinearLayout(context);
        contentLayout.addView(thumbnailLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View centreLine = new View(context);
        centreLine.setBackgroundColor(Color.WHITE);
        addView(centreLine, new LayoutParams((int) (2 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER_HORIZONTAL));
    }

    public void setViewWidth(int width) {
        viewWidth = width;
        contentLayout.setPadding(width / 2, 0, width / 2, 0);
    }

    public void setThumbnailData(List<Bitmap> thumbnails) {
        thumbnailLayout.removeAllViews();
        if (thumbnails == null) {
            return;
        }
        for (Bitmap bitmap : thumbnails) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            thumbnailLayout.addView(imageView, new LinearLayout.LayoutParams(thumbnailWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /** Width of the thumbnail strip, without the padding. */
    public int getThumbnailsWidth() {
        return thumbnailLayout.getChildCount() * thumbnailWidth;
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    /** Lays a slider over the thumbnails; it positions its handles in strip coordinates. */
    public void addSliderView(View slider) {
        contentLayout.addView(slider, new LayoutParams(getThumbnailsWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
