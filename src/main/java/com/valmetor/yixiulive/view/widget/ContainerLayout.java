package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

/**
 * Frame that shows either its own children (the content) or one of three state views: loading,
 * empty and error. The state views are made on first use; clicking the error view asks the
 * listener to reload.
 */
public class ContainerLayout extends FrameLayout {
    private View loadingView;
    private View emptyView;
    private View errorView;
    private ContentListener contentListener;

    public ContainerLayout(Context context) {
        super(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Replaces the empty view with the given layout; it is shown by the next showEmpty.
     */
    public void setEmptyView(int layoutResId) {
        removeStateView(emptyView);
        emptyView = inflateState(layoutResId);
    }

    public void setErrorView(int layoutResId) {
        removeStateView(errorView);
        errorView = inflateState(layoutResId);
        errorView.setOnClickListener(errorClick);
    }

    public void showLoading() {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            loadingView = progressBar;
            addState(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        showOnly(loadingView);
    }

    public void showContent() {
        showOnly(null);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = makeTip(R.string.view_container_empty);
        }
        showOnly(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = makeTip(R.string.view_container_error);
            errorView.setOnClickListener(errorClick);
        }
        showOnly(errorView);
    }

    private final OnClickListener errorClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentListener != null) {
                contentListener.onReload(v);
            }
        }
    };

    private View inflateState(int layoutResId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addState(view, view.getLayoutParams());
        return view;
    }

    private View makeTip(int textResId) {
        TextView tip = new TextView(getContext());
        tip.setText(textResId);
        tip.setGravity(Gravity.CENTER);
        addState(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tip;
    }

    private void addState(View view, android.view.ViewGroup.LayoutParams params) {
        view.setTag(R.id.view_container_state, Boolean.TRUE);
        view.setVisibility(GONE);
        addView(view, params);
    }

    private void removeStateView(View view) {
        if (view != null) {
            removeView(view);
        }
    }

    /**
     * Shows the given state view alone, or with null the content children alone. Hidden content stays laid
     * out (INVISIBLE), so its adapters bind while a state view covers it.
     */
    private void showOnly(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child.getTag(R.id.view_container_state) != null;
            child.setVisibility(isState ? (child == state ? VISIBLE : GONE) : (state == null ? VISIBLE : INVISIBLE));
        }
    }

    public interface ContentListener {
        void onReload(View view);
    }
}
