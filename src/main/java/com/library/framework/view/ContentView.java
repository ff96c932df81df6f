/*
 * Switches a ViewAnimator among a content child and lazily created loading and error children.
 * Each added child is sorted by id into the empty, error or loading slot, and the first other
 * child becomes content. showLoading and showError first inflate their view from a ViewStub or
 * from a layout id taken from XML attributes or the static defaults. Every show call then posts a
 * switch to that child's index. Clicks on the error view go to the ContentListener. The static
 * defaults are read only in the attribute constructor, so set them before such views are inflated.
 */
package com.library.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ViewAnimator;

import com.library.framework.R;
import com.library.framework.scroll.ScrollHelper;

public class ContentView extends ViewAnimator implements View.OnClickListener {

    public static final String TAG = ContentView.class.getSimpleName();
    private static int defaultEmptyResId;
    private static int defaultErrorResId;
    private static int defaultLoadingResId;
    private static int defaultMessageResId;
    /**
     * Child index waiting for the posted runnable; it is reset to -1 once the switch has run.
     */
    private int pendingDisplayedChild;
    /**
     * Switching is posted, and showChild removes any earlier pending post first, so several show
     * calls in one frame collapse and the last wins: showLoading then showContent displays only
     * content.
     */
    private final Runnable displayChildRunnable = new Runnable() {
        public void run() {
            setDisplayedChild(pendingDisplayedChild);
            pendingDisplayedChild = -1;
        }
    };
    private ContentListener contentListener;
    private View emptyView;
    private int emptyLayoutResId;
    private View errorView;
    private int errorLayoutResId;
    private View loadingView;
    private int loadingLayoutResId;
    private View contentView;
    private int messageLayoutResId;

    /**
     * Without attributes every layout id stays 0, so inflateLayout returns null and error and
     * loading views can only come from children carrying the matching ids.
     */
    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 属性获取
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ContentView);
        // Each id falls back to the matching static default when the attribute is absent.
        emptyLayoutResId = array.getResourceId(R.styleable.ContentView_layout_empty, defaultEmptyResId);
        errorLayoutResId = array.getResourceId(R.styleable.ContentView_layout_error, defaultErrorResId);
        loadingLayoutResId = array.getResourceId(R.styleable.ContentView_layout_loading, defaultLoadingResId);
        messageLayoutResId = array.getResourceId(R.styleable.ContentView_layout_message,
                defaultMessageResId);
        array.recycle();
    }

    /**
     * Classifying before the super call means XML inflation and code that calls addView both fill
     * the slots.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        assignChildView(child);
        super.addView(child, index, params);
    }

    /**
     * Additions made during layout do not pass through addView, so they are classified here too.
     */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                      boolean preventRequestLayout) {
        assignChildView(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * True when either the animator or its top visible child can scroll that way, so a parent sees
     * the shown child's scroll state.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction) ||
                ScrollHelper.canScroll(getFirstVisibleChild(), direction);
    }

    /**
     * Walks from the last child down and returns the first VISIBLE one, or null; ViewAnimator sets
     * non-displayed children GONE, so this is usually the displayed child.
     */
    protected View getFirstVisibleChild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE)
                return child;
        }
        return null;
    }

    /**
     * Each slot takes only the first child with its id; once content is filled, further children
     * are only logged and still get added. For children view_loading, a list and a text view:
     * loading, content, then a log entry.
     */
    private void assignChildView(View child) {
        if (emptyView == null && child.getId() == R.id.view_empty)
            emptyView = child;
        else if (errorView == null && child.getId() == R.id.view_error)
            errorView = child;
        else if (loadingView == null && child.getId() == R.id.view_loading)
            loadingView = child;
        else if (contentView == null)
            contentView = child;
        else
            Log.e(TAG, "ContentView can only show one content child view");
    }

    public View showError() {
        // A stub is replaced by its inflated view here, so later calls skip inflation; with no
        // view at all, the layout id is inflated and added.
        if (errorView instanceof ViewStub)
            errorView = inflateStub(errorView, errorLayoutResId);
        else if (errorView == null)
            errorView = inflateLayout(errorLayoutResId);

        // A null view here means no stub and no usable layout id, and showChild then returns null
        // without switching.
        if (errorView != null)
            errorView.setOnClickListener(this);

        return showChild(errorView);
    }

    public View showLoading() {
        if (loadingView instanceof ViewStub)
            loadingView = inflateStub(loadingView, loadingLayoutResId);
        else if (loadingView == null)
            loadingView = inflateLayout(loadingLayoutResId);
        return showChild(loadingView);
    }

    public View showContent() {
        return showChild(contentView);
    }

    /**
     * A layout already set on the stub in XML wins; the attribute or default id is used only when
     * the stub has none.
     */
    private View inflateStub(View stub, @LayoutRes int layoutResId) {
        ViewStub viewStub = (ViewStub) stub;
        if (viewStub.getLayoutResource() <= 0)
            viewStub.setLayoutResource(layoutResId);
        return viewStub.inflate();
    }

    /**
     * Inflating against this parent without attaching gives the view this layout's params; addView
     * then classifies and attaches it. A non-positive id yields null.
     */
    private View inflateLayout(@LayoutRes int layoutResId) {
        if (layoutResId > 0) {
            View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
            addView(view);
            return view;
        } else
            return null;
    }

    private View showChild(View view) {
        if (view == null)
            return null;
        else {
            // The index is taken when the show call runs, not when the posted switch runs.
            pendingDisplayedChild = indexOfChild(view);
            removeCallbacks(displayChildRunnable);
            post(displayChildRunnable);
            return view;
        }
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Only taps on the error view are forwarded, and only when a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v == errorView) {
            if (contentListener != null)
                contentListener.onErrorViewClick(errorView);
        }
    }

    public static void setDefaultEmptyResId(int defaultEmptyResId) {
        ContentView.defaultEmptyResId = defaultEmptyResId;
    }

    public static void setDefaultErrorResId(int defaultErrorResId) {
        ContentView.defaultErrorResId = defaultErrorResId;
    }

    public static void setDefaultLoadingResId(int defaultLoadingResId) {
        ContentView.defaultLoadingResId = defaultLoadingResId;
    }

    public static void setDefaultMessageResId(int defaultMessageResId) {
        ContentView.defaultMessageResId = defaultMessageResId;
    }

    public interface ContentListener {
        void onErrorViewClick(View errorView);
    }

}
