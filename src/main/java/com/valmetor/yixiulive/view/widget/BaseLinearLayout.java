package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valmetor.yixiulive.widget.base.BaseLineLayout;

/**
 * Base of the gift, mount and reward views. The layout is inflated and bound by
 * widget.base.BaseLineLayout (both constructors go through its inflating one), which then calls
 * the view hooks below. Adds show/hide and the resume/pause/destroy lifecycle.
 */
public abstract class BaseLinearLayout extends BaseLineLayout {

    public BaseLinearLayout(Context context) {
        super(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the super constructor, before the subclass field initializers. The inflated
     * layout fills this view.
     */
    @Override
    protected final void initView(Context context, AttributeSet attrs) {
        if (getChildCount() > 0) {
            getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        init();
        initView();
        initViews();
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        onDestroy();
    }

    public void onResume() {
        onResumeView();
    }

    public void onPause() {
        onPauseView();
    }

    public void onDestroy() {
        onDestroyView();
    }

    public void onResumeView() {
    }

    public void onPauseView() {
    }

    public void onDestroyView() {
    }
}
