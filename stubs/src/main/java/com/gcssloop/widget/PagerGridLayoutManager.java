// Stand-in for PagerGridLayoutManager 1.3 (not served by any registry): lays items out in pages of
// rows x columns cells, the pages side by side (HORIZONTAL) or stacked (VERTICAL), scrolls across them
// and tells the PageListener the page count and the page shown.
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Scrolling goes only through positions here; the library's prePage, nextPage, scrollToPage and
 * smoothScrollToPage are not in this stub.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows, columns, orientation, onePage;
    private int offset; // scroll offset along the orientation, in px
    private int pageCount = -1, pageIndex = -1;
    private PageListener pageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
        this.orientation = orientation;
        this.onePage = this.rows * this.columns;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
        if (listener != null && pageCount >= 0) {
            listener.onPageSizeChanged(pageCount);
            listener.onPageSelect(Math.max(pageIndex, 0));
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A page fills the space it is given, also under wrap_content. */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec), height = View.MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width > 0 ? width : getMinimumWidth(), height > 0 ? height : getMinimumHeight());
    }

    private int usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Length of one page along the orientation. */
    int pageSpan() {
        return orientation == HORIZONTAL ? usableWidth() : usableHeight();
    }

    int getOnePageSize() {
        return onePage;
    }

    int getOffset() {
        return offset;
    }

    private int pages() {
        return (getItemCount() + onePage - 1) / onePage;
    }

    private int maxOffset() {
        return Math.max(pages() - 1, 0) * pageSpan();
    }

    private Rect itemRect(int position) {
        int page = position / onePage, inPage = position % onePage;
        int w = usableWidth() / columns, h = usableHeight() / rows;
        int left = getPaddingLeft() + (inPage % columns) * w + (orientation == HORIZONTAL ? page * usableWidth() : 0);
        int top = getPaddingTop() + (inPage / columns) * h + (orientation == VERTICAL ? page * usableHeight() : 0);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            updatePages(0, 0);
            return;
        }
        if (state.isPreLayout() || pageSpan() <= 0) {
            return;
        }
        offset = Math.max(0, Math.min(offset, maxOffset()));
        fill(recycler);
        updatePages(pages(), currentPage());
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int span = pageSpan();
        int dx = orientation == HORIZONTAL ? offset : 0, dy = orientation == VERTICAL ? offset : 0;
        Rect visible = new Rect(dx, dy, dx + getWidth(), dy + getHeight());
        int firstPage = Math.max(offset / span - 1, 0);
        int last = Math.min(getItemCount(), (offset / span + 2) * onePage);
        for (int position = firstPage * onePage; position < last; position++) {
            Rect r = itemRect(position);
            if (!Rect.intersects(visible, r)) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            Rect insets = new Rect();
            calculateItemDecorationsForChild(view, insets);
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(r.width() - insets.left - insets.right, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(r.height() - insets.top - insets.bottom, 0), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, r.left - dx, r.top - dy, r.right - dx, r.bottom - dy);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        int consumed = target - offset;
        offset = target;
        if (consumed != 0 && pageSpan() > 0) {
            fill(recycler);
            updatePages(pages(), currentPage());
        }
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updatePages(pages(), currentPage());
        }
    }

    private int currentPage() {
        int span = pageSpan();
        return span > 0 ? Math.round(offset / (float) span) : 0;
    }

    private void updatePages(int count, int index) {
        if (count != pageCount) {
            pageCount = count;
            if (pageListener != null) pageListener.onPageSizeChanged(count);
        }
        if (index != pageIndex) {
            pageIndex = index;
            if (pageListener != null) pageListener.onPageSelect(index);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        offset = (position / onePage) * pageSpan();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = createPageScroller(recyclerView.getContext());
        scroller.setTargetPosition((position / onePage) * onePage);
        startSmoothScroll(scroller);
    }

    LinearSmoothScroller createPageScroller(Context context) {
        return new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int delta = Integer.signum((targetPosition / onePage) * pageSpan() - offset);
        return orientation == HORIZONTAL ? new PointF(delta, 0) : new PointF(0, delta);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return orientation == HORIZONTAL ? offset : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return orientation == HORIZONTAL ? pages() * pageSpan() : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return orientation == HORIZONTAL ? pageSpan() : 0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return orientation == VERTICAL ? offset : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return orientation == VERTICAL ? pages() * pageSpan() : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return orientation == VERTICAL ? pageSpan() : 0;
    }
}
