// Stand-in for PagerGridLayoutManager 1.3 (not served by any registry): snaps a PagerGridLayoutManager
// to whole pages; a fling moves one page in its direction.
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps to a page start (page × pageSpan) minus the offset; a fling picks the first item of the
 * next page for positive velocity, else of the page under the offset, capped at the last page.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
            int page = lm.getPosition(targetView) / lm.getOnePageSize();
            int distance = page * lm.pageSpan() - lm.getOffset();
            out[lm.canScrollHorizontally() ? 0 : 1] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        int span = lm.pageSpan();
        if (span <= 0) {
            return null;
        }
        int page = Math.round(lm.getOffset() / (float) span);
        return lm.findViewByPosition(page * lm.getOnePageSize());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        int span = lm.pageSpan();
        if (span <= 0 || lm.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = lm.canScrollHorizontally() ? velocityX : velocityY;
        int page = lm.getOffset() / span + (velocity > 0 ? 1 : 0);
        int lastPage = (lm.getItemCount() - 1) / lm.getOnePageSize();
        return Math.max(0, Math.min(page, lastPage)) * lm.getOnePageSize();
    }
}
