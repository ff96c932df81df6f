/*
 * Builds a four-column grid of downloadable motion effects from the cached gift resources, with a
 * blank "no effect" item first. A click records selectedPosition and redraws the highlight on the
 * visible cells. It then either reports the effect to the listener at once or downloads it first.
 * While downloading, a progress dialog is shown, and the listener is told only after success.
 * Recycled cells get their highlight recomputed when they attach, so the mark follows the data and
 * not the reused view.
 */
package com.valmetor.yixiulive.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.library.liteav.tencent.common.widget.utils.MotionDownloader;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.litevideo.MotionEffectAdapter;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.model.MotionData;
import com.valmetor.yixiulive.utils.DownloadPathManager;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.SpacingDecoration;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;
import com.tencent.liteav.basic.log.TXCLog;

import java.util.ArrayList;
import java.util.List;

public class MotionEffectPannel extends BaseRelativeLayout {
    private final String TAG = MotionEffectPannel.class.getSimpleName();

    /**
     * Adapter position of the clicked cell; -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private DownLoadDialog downloadDialog;

    private RecyclerView recyclerView;
    private MotionEffectAdapter adapter;

    private List<GiftResourceModel.GiftResource> giftResources;
    private List<MotionData> motionList;

    private OnMotionSelectListener listener;

    public MotionEffectPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_motion_effect;
    }

    @Override
    protected void initData() {
        giftResources = new ArrayList<>();
        // A snapshot of the cache at this moment; entries added to the cache later are not shown.
        giftResources.addAll(GiftCacheManager.giftResources);

        motionList = new ArrayList<>();
        // Position 0 is the "no effect" entry; its empty motionId makes a click select it without
        // any download.
        motionList.add(new MotionData("", "", "", "", ""));
        for(int i=0; i<giftResources.size(); i++){
            GiftResourceModel.GiftResource resource = giftResources.get(i);
            // Only resources with animation_id 6 and a non-empty vertical zip name and URL become
            // effects; all others are skipped.
            if(resource.animation_id == 6){
                if(!TextUtils.isEmpty(resource.resource.vertical.zip_name) && !TextUtils.isEmpty(resource.resource.vertical.zip)){
                    String giftId = resource.gift_id;
                    // The effect name is the zip name up to its first dot, e.g. "heart.zip" gives
                    // "heart"; the same name picks the local directory below.
                    String motionName = resource.resource.vertical.zip_name.split("\\.")[0];
                    String zipUrl = resource.resource.vertical.zip;
                    // Expected local folder for the effect; whether it exists decides on click if
                    // a download is needed.
                    String motionPath = DownloadPathManager.getInstance().getDirByName(motionName);
                    String motionIcon = resource.icon;
                    motionList.add(new MotionData(giftId, motionName, zipUrl, motionPath, motionIcon));
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_motion);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new SpacingDecoration(12));
        adapter = new MotionEffectAdapter(motionList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only attached cells are repainted here; cells scrolled in later are handled by
                // the attach listener.
                selectedPosition = position;
                for (int i = 0; i < recyclerView.getChildCount(); i++)
                    updateHighlight(recyclerView.getChildAt(i));

                MotionData motionEntity = motionList.get(position);
                // 无特效项或已下载的特效直接选中，否则先下载
                if(TextUtils.isEmpty(motionEntity.motionId) || FileUtils.isFileExistsByPath(motionEntity.motionPath)) {
                    listener.onMotionSelected((MotionData) adapter.getData().get(position));
                } else {
                    downloadMotion(motionEntity, view, position);
                }
            }
        });
        // RecyclerView reuses cell views for other positions, so each cell's highlight is
        // recomputed as it attaches.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                updateHighlight(child);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * getChildAdapterPosition returns -1 for a view without a bound position, so the
     * selectedPosition != -1 test keeps such views unhighlighted when nothing is selected.
     */
    private void updateHighlight(View child) {
        View icon = child.findViewById(R.id.sdv_icon);
        if (recyclerView.getChildAdapterPosition(child) == selectedPosition && selectedPosition != -1)
            icon.setBackgroundResource(R.drawable.ic_motion_selected);
        else
            icon.setBackground(null);
    }


    public void setSelectMotionListener(OnMotionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Download callbacks are posted to the UI thread before they touch views. The dialog is
     * created on the first progress report and cleared on success or error, so the next download
     * opens a new one.
     */
    private void downloadMotion(final MotionData motionEntity, final View view, int position) {
        MotionDownloader motionDownloader = new MotionDownloader(motionEntity.motionName, motionEntity.motionUrl);
        motionDownloader.start(new MotionDownloader.DownloadListener() {
            @Override
            public void onProgress(final int progress) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TXCLog.i(TAG, "onDownloadProgress, progress = " + progress);
                        if (downloadDialog == null) {
                            downloadDialog = new DownLoadDialog();
                            downloadDialog.show(((Activity)getContext()).getFragmentManager(),null);
                        }
                        downloadDialog.setProgress(progress);
                    }
                });
            }

            @Override
            public void onSuccess(final String motionPath) {
                // Stored on the shared entry, so a later click on this item finds the file and
                // skips the download.
                motionEntity.motionPath = motionPath;
                Log.e(TAG, "filePath: "+ motionPath);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                        }
                        // Hides the download badge on the cell view that was clicked.
                        view.findViewById(R.id.iv_download).setVisibility(View.GONE);
                        listener.onMotionSelected(motionEntity);
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public interface OnMotionSelectListener{
        void onMotionSelected(MotionData motionData);
    }
}
