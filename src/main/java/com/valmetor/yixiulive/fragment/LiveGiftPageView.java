/*
 * Shows a set of gifts as a paged grid of eight cells per page with a dot indicator, and routes
 * taps to a GiftPageListener. A gift whose id is "-1" goes to onSpecialItemClick. A gift with
 * animation_id 4 or 5 that is not yet downloaded first has its vertical zip downloaded and
 * unzipped through GiftCacheManager while its cell shows a loading state, and is then passed on.
 * Every other gift goes straight to onGiftClick. setGiftList must run first to build the list and
 * indicator.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.liulishuo.okdownload.DownloadTask;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.view.banner.SlidingIndicator;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;
import com.valmetor.yixiulive.view.gift.vertical.NormalGiftRvAdapter;
import com.valmetor.yixiulive.view.widget.BaseLinearLayout;

import java.util.List;

public class LiveGiftPageView extends BaseLinearLayout implements BaseQuickAdapter.OnItemClickListener, PagerGridLayoutManager.PageListener {

    private RecyclerView recyclerView;
    private SlidingIndicator indicator;

    private NormalGiftRvAdapter adapter;
    private List<Gift> gifts;
    private GiftPageListener callback;

    private final String TAG = LiveGiftPageView.class.getSimpleName();

    public LiveGiftPageView(Context context) {
        super(context);
    }

    public LiveGiftPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up rv_gift and sliding_indicator among this layout's children, so the layout must
     * already be inflated. Each call builds a new layout manager, snap helper and adapter.
     */
    public void setGiftList(List<Gift> gifts) {
        this.gifts = gifts;
        recyclerView = findViewById(R.id.rv_gift);
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(2, 4, 1);
        layoutManager.setPageListener(this);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper makes flings stop on whole pages.
        new PagerGridSnapHelper().attachToRecyclerView(recyclerView);

        adapter = new NormalGiftRvAdapter(R.layout.list_item_room_gift, gifts, "vertical");
        adapter.setOnItemClickListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        indicator = findViewById(R.id.sliding_indicator);
        // Eight cells per page, rounded up: 10 gifts give ceil(1.25) = 2 dots, 8 give 1 and 0 give
        // 0.
        indicator.setCount((int) Math.ceil(adapter.getItemCount() / 8F));
        indicator.setSelected(0);
    }

    @Override
    protected void init() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_gift_page;
    }

    @Override
    public void onPageSizeChanged(int i) {

    }

    @Override
    public void onPageSelect(int oldIndex) {
        // Moves the indicator to the page index that the layout manager reports.
        indicator.setSelected(oldIndex);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Gift gift = (Gift) adapter.getData().get(position);

        if (gift.gift_id.equals("-1")) {
            callback.onSpecialItemClick();
        } else if (!gift.has_download && (gift.animation_id == 4 || gift.animation_id == 5)) {
            Log.e(TAG, "position: " + position + " 真实 position:" + recyclerView.getChildAdapterPosition(view));

            // Marks the cell as loading and rebinds it with the "refresh" payload before the
            // download starts.
            gift.isLoading = true;
            this.adapter.notifyItemChanged(position, "refresh");

            startGiftDownload(gift, "vertical", position, view);
        } else {
            if (callback != null) {
                callback.onGiftClick(getAdapter(), gift, view);
            }
        }
    }

    private void startGiftDownload(Gift gift, String type, int position, View view) {
        // The lookup is by gift_id, while the download itself is keyed by the zip's URL and file
        // name.
        GiftResourceModel.GiftResource.ZipBean zipBean = GiftCacheManager.getInstance().getVerticalZip(gift.gift_id);

        // If there is no vertical zip for this gift id, no download starts; the loading flag is
        // cleared and the gift goes to onGiftClick, as after a failed download.
        if (zipBean != null) {
            GiftCacheManager.getInstance().downloadZip(zipBean.zip, zipBean.zip_name, new GiftCacheManager.GiftDownloadListener() {
                @Override
                protected void completed(@NonNull DownloadTask task) {
                    super.completed(task);
                    // A completed download counts only once the unzip succeeds. A failed unzip is
                    // sent to error(), so both failures share one path.
                    if (GiftCacheManager.getInstance().unzip(task, zipBean.zip_name)) {
                        // Setting has_download keeps later taps from downloading again. On error
                        // it stays false, so the next tap retries the download.
                        gift.has_download = true;
                        gift.isLoading = false;
                        onDownloadFinished(gift, "下载成功", position, view);
                    } else {
                        error(task, new Exception(task.getFilename() + "解压失败"));
                    }
                }

                @Override
                protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                    gift.isLoading = false;
                    onDownloadFinished(gift, e.getMessage(), position, view);
                }
            });
        } else {
            gift.isLoading = false;
            adapter.notifyItemChanged(position, "refresh");
            if (callback != null) {
                callback.onGiftClick(getAdapter(), gift, view);
            }
        }
    }

    public void setCallback(GiftPageListener callback) {
        this.callback = callback;
    }

    /**
     * Runs after both success and failure: it toasts the given message, rebinds the cell to clear
     * its loading look, and still passes the gift to onGiftClick.
     */
    private void onDownloadFinished(Gift gift, String msg, int position, View view) {
        HkToast.create(getContext(), msg, HkToast.Duration.SHORT).show();
        adapter.notifyItemChanged(position, "refresh");

        if (callback != null) {
            callback.onGiftClick(getAdapter(), gift, view);
        }
    }

    public NormalGiftRvAdapter getAdapter() {
        return adapter;
    }

    public interface GiftPageListener {
        void onSpecialItemClick();

        void onGiftClick(NormalGiftRvAdapter adapter, Gift item, View view);
    }
}
