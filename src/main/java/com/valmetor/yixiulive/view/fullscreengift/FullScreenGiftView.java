/*
 * Plays full-screen gift effects and rank-entry animations one at a time, queueing whatever
 * arrives while something is running. playGift picks a path by the gift's animation_id. Id 4
 * renders a cached zip with Lottie. Id 5 hands an effect to a bound AiyaGiftFilter, or just waits
 * out the play time when no filter is bound. Any other id fetches a Lottie resource through
 * GiftCacheManager. The playing and rankAnimating flags make up canPlay. The end and cancel
 * listeners, and many failure branches, clear their flag and call playNext, which serves queued
 * rank animations before queued gifts.
 */
package com.valmetor.yixiulive.view.fullscreengift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.symevik.aiya.render.AiyaGiftFilter;
import com.symevik.aiya.render.AnimListener;
import com.liulishuo.okdownload.DownloadTask;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.AddAnimModel;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;
import com.valmetor.yixiulive.view.widget.BaseLinearLayout;

import java.io.File;
import java.io.InputStream;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FullScreenGiftView extends BaseLinearLayout {

    private final String logTag = FullScreenGiftView.class.getSimpleName();
    private LottieAnimationView animationView;
    private LottieAnimationView rankAnimationView;
    /**
     * Set only by playZipGift, where it holds the stream built from the cached JSON.
     */
    private InputStream jsonStream;
    /**
     * While null, id-5 gifts take the timed path; once bound via bindGiftFilter, they take the
     * filter path.
     */
    public AiyaGiftFilter giftFilter;
    /**
     * Used only by playRank; its task just posts loadRankAnim back to the UI thread.
     */
    private ExecutorService executor;
    /**
     * Set true in playGift before any async download or load begins, so gifts arriving meanwhile
     * are queued instead of started over the current one.
     */
    private boolean playing;
    /**
     * FIFO queues filled with offer and drained one item per playNext with poll; both are emptied
     * in onDetachedFromWindow.
     */
    private final Deque<RoomGift> pendingGifts = new LinkedList<>();
    private final Deque<Integer> pendingRanks = new LinkedList<>();
    public AnimListener animListener;

    public FullScreenGiftView(Context context) {
        this(context, null);
    }

    public FullScreenGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExecutor();
    }

    private void initExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Must be called before id-5 gifts are routed to the filter. The listener it installs is the
     * only thing that resets playing after applyAiyaEffect, so without it the queue would stop
     * after the first filter gift.
     */
    public void bindGiftFilter(AiyaGiftFilter giftFilter) {
        this.giftFilter = giftFilter;
        animListener = new AnimListener() {
            @Override
            public void onAnimEvent(int code, int event, String message) {
                Log.e(logTag, code + "  " + event + "  " + message);
                // Compared with fixed event codes as given; this one only marks the view busy.
                if (event == 524288) {
                    playing = true;
                }
                // This code finishes a filter effect: it clears the effect, frees the view and
                // advances the queue.
                if (event == 262144) {
                    playing = false;
                    FullScreenGiftView.this.giftFilter.setEffect(null);
                    Log.e(logTag, "特效礼物执行结束，setNull");
                    playNext();
                }
            }
        };
        this.giftFilter.setAnimListener(animListener);
    }

    /**
     * Entry point for every gift. Gifts that arrive while something is running wait in
     * pendingGifts.
     */
    public void playGift(RoomGift gift) {
        // A null gift or one with no inner gift is dropped silently, neither played nor queued.
        if (gift == null || gift.gift == null) return;
        Log.e(logTag, "收到动画:" + gift.gift.title);
        if (canPlay()) {
            Log.e(logTag, "执行动画:" + gift.gift.title);
            JsonUtils.writeLog("执行动画:" + gift.gift.title);
            // Marked busy before dispatch, because each path below may finish asynchronously.
            playing = true;
            // Ids 4 and 5 pick the zip and filter/timer paths; every other id, including unknown
            // ones, goes to playLottieGift.
            if (gift.gift.animation_id == 4) {
                playZipGift(gift);
            } else if (gift.gift.animation_id == 5) {
                if (giftFilter != null) {
                    playAiyaGift(gift);
                } else {
                    playTimedGift(gift);
                }
            } else {
                playLottieGift(gift);
            }
        } else {
            Log.e(logTag, "存储动画:" + gift.gift.title);
            pendingGifts.offer(gift);
        }
    }

    /**
     * Passed to findGiftResource to choose the portrait or landscape variant. It changes only in
     * onConfigurationChanged, so until the first change it stays "vertical".
     */
    private String orientation = "vertical";

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "vertical";
        } else {
            orientation = "horizontal";
        }
        // Cancelling a running main gift fires onAnimationCancel, which frees the view and plays
        // the next item; the cancelled gift is not replayed in the new orientation. The rank view
        // is left running.
        if (animationView != null) {

            if (playing) {
                animationView.cancelAnimation();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_full_screen_gift;
    }

    /**
     * Both Lottie views start hidden. A single listener on animationView serves every main Lottie
     * gift: start shows the view and sets playing, end or cancel hides it, clears playing and
     * advances the queue.
     */
    @Override
    protected void initView() {
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        rankAnimationView = (LottieAnimationView) findViewById(R.id.animation_rank_view);
        animationView.setVisibility(View.GONE);
        rankAnimationView.setVisibility(View.GONE);
        // The null checks let callbacks that fire after onDetachedFromWindow has cleared the views
        // return without touching them.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animationView != null) {
                    animationView.setVisibility(View.VISIBLE);
                }
                playing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e(logTag, "jsonGift执行完毕");
                if (animationView != null) {
                    animationView.setVisibility(View.GONE);
                }
                playing = false;
                playNext();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Log.e(logTag, "jsonGift被取消");
                if (animationView != null) {
                    animationView.setVisibility(View.GONE);
                }
                playing = false;
                playNext();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Drops every queued item and cancels and releases both views, so nothing resumes after
     * re-attachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pendingGifts.clear();
        pendingRanks.clear();
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView = null;
        }
        if (rankAnimationView != null) {
            rankAnimationView.cancelAnimation();
            rankAnimationView = null;
        }
    }

    /**
     * True from playRank until the rank animation ends, is cancelled or fails to load.
     */
    private boolean rankAnimating = false;

    public boolean canPlay() {
        return !playing && !rankAnimating;
    }

    /**
     * Plays at most one item per call. If the other kind is still running, the polled item fails
     * canPlay and is offered back at the tail, behind later arrivals.
     */
    public void playNext() {
        if (pendingRanks != null && pendingRanks.size() != 0) {
            playRank(pendingRanks.poll());
        } else if (pendingGifts != null && pendingGifts.size() != 0) {
            playGift(pendingGifts.poll());
        }
    }

    private int rankType = -1;

    private AnimatorListenerAdapter rankListener;

    /**
     * Only rank types 1, 2 and 3 animate. Any other value hides the rank view and is dropped
     * without advancing the queue.
     */
    public void playRank(int rankType) {
        rankAnimationView.clearAnimation();
        // rankAnimating is set here, before the async load, so a second rank or gift that arrives
        // in between is queued.
        if (rankType != 1 && rankType != 2 && rankType != 3) {
            rankAnimationView.setVisibility(GONE);
        } else if (canPlay()) {
            // Marked busy before the load is posted so that later arrivals are queued.
            rankAnimating = true;
            this.rankType = rankType;
            executor.execute(rankRunnable);
        } else {
            pendingRanks.offer(rankType);
        }
    }

    /**
     * Runs on a pool thread only to post the load back to the UI thread. It reads the rankType
     * field at run time, which cannot change meanwhile because canPlay stays false.
     */
    Runnable rankRunnable = new Runnable() {
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    loadRankAnim(rankType);
                }
            });
        }
    };


    /**
     * Looks up the orientation-specific resource. When the image zip is not cached yet, it
     * downloads and unzips it before playing the count JSON.
     */
    private void playLottieGift(RoomGift gift) {

        final GiftResourceModel.GiftResource resource = GiftCacheManager.getInstance().findGiftResource(gift.gift.gift_id, orientation);
        if (resource == null) {
            playing = false;
            playNext();
            return;
        }

        final GiftResourceModel.GiftResource.ZipBean zipBean = resource.add_animation;
        if (zipBean == null || TextUtils.isEmpty(zipBean.zip) || TextUtils.isEmpty(zipBean.zip_name)) {
            playing = false;
            return;
        }

        // On a cache miss it downloads and then unzips. Unzip success plays the gift; unzip
        // failure or a download error frees the view and advances the queue.
        if (!GiftCacheManager.getInstance().hasImage(zipBean.zip_name)) {
            GiftCacheManager.getInstance().downloadZip(zipBean.zip, zipBean.zip_name, new GiftCacheManager.GiftDownloadListener() {
                @Override
                protected void completed(@NonNull DownloadTask task) {
                    super.completed(task);
                    if (GiftCacheManager.getInstance().unzip(task, zipBean.zip_name)) {
                        playJsonGift(gift, resource, true);
                    } else {
                        playing = false;
                        playNext();
                    }
                }

                @Override
                protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                    super.error(task, e);
                    Log.e(logTag, "showLottieGift: " + e.getMessage());
                    playing = false;
                    playNext();
                }
            });
        } else {
            playJsonGift(gift, resource, true);
        }
    }

    /**
     * Loads the per-count JSON from motionDir and renders it with images from the gift's own
     * unzipped folder.
     */
    private void playJsonGift(RoomGift gift, GiftResourceModel.GiftResource resource, boolean fromNetwork) {
        // Example: increase_num 10 reads json_gift_num_10.json.
        String path = "json_gift_num_" + gift.gift.increase_num + ".json";
        String readFile = FileUtils.readFile(new File(GiftCacheManager.motionDir, path), "UTF-8");
        InputStream stream = DensityUtils.toInputStream(readFile, "UTF-8");
        // With fromNetwork true, a missing stream triggers one download through playCustomGift,
        // which calls back with false. A second miss then only clears playing, so the download is
        // attempted at most once per gift.
        if (stream == null) {
            if (fromNetwork) {
                playCustomGift(gift, resource);
            } else {
                playing = false;
            }
        } else {
            loadLottieStream(stream, GiftCacheManager.getInstance().getGiftDir(resource.add_animation.zip_name));
        }
    }

    /**
     * Plays a zip gift only when its JSON is already cached. On a cache miss the download runs in
     * the background and this gift is skipped, so it plays only on a later arrival.
     */
    private void playZipGift(RoomGift gift) {
        try {
            Gift.ResourceBean resourceBean = gift.gift.resource;
            if (resourceBean == null) {
                playing = false;
                return;
            }
            // The main view is shown before the composition loads, and any visible rank view is
            // hidden.
            animationView.setVisibility(View.VISIBLE);
            rankAnimationView.setVisibility(View.GONE);
            if (StringUtils.isEmpty(resourceBean.zip_name) || StringUtils.isEmpty(resourceBean.zip)) {
                Log.e(logTag, "zip_name || zip_url is null");
                playing = false;
                return;
            }
            String filePath = resourceBean.zip_name;
            String fileUrl = resourceBean.zip;
            String dataPath = GiftCacheManager.getInstance().getDataPath(filePath);
            String jsonData = FileUtils.readFile(new File(dataPath), "UTF-8");
            // The download listener here has no overrides, so finishing the download does not
            // replay this gift.
            if (TextUtils.isEmpty(jsonData)) {
                // 无缓存文件, 先下载文件
                playing = false;
                GiftCacheManager.GiftDownloadListener listener = new GiftCacheManager.GiftDownloadListener();
                GiftCacheManager.getInstance().downloadZip(fileUrl, filePath, listener);
                playNext();
            } else {
                jsonStream = DensityUtils.toInputStream(jsonData, "UTF-8");
                // Image assets for zip gifts live in an images subfolder of the gift directory,
                // unlike playJsonGift, which uses the directory itself.
                String dir = GiftCacheManager.getInstance().getGiftDir(filePath) + "/images";
                loadLottieStream(jsonStream, dir);
            }
        } catch (Exception e) {
            Log.e(logTag, "showJsonGift: " + e.toString());
            playing = false;
            playNext();
        }
    }

    /**
     * Plays an effect through the bound filter. The filter's own completion event, seen in
     * bindGiftFilter, ends it.
     */
    private void playAiyaGift(final RoomGift gift) {
        // 本地无资源时下载zip解压, 解压完成后setEffect
        if (!GiftCacheManager.getInstance().hasMeta(gift.gift.resource.zip_name)) {
            GiftCacheManager.getInstance().downloadZip(gift.gift.resource.zip, gift.gift.resource.zip_name, new GiftCacheManager.GiftDownloadListener() {
                @Override
                protected void completed(@NonNull DownloadTask task) {
                    super.completed(task);
                    if (GiftCacheManager.getInstance().unzip(task, gift.gift.resource.zip_name)) {
                        applyAiyaEffect(gift);
                    } else {
                        Log.e(logTag, "aiya 礼物：" + gift.gift.title + "资源解压失败,取消播放");
                        JsonUtils.writeLog("aiya 礼物：" + gift.gift.title + "资源解压失败,取消播放");
                        playing = false;
                        playNext();
                    }
                }

                @Override
                protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                    super.error(task, e);
                    Log.e(logTag, "aiya 礼物：" + gift.gift.title + "资源下载异常：" + e.getMessage());
                    JsonUtils.writeLog("aiya 礼物：" + gift.gift.title + "资源下载异常：" + e.getMessage());
                    playing = false;
                    playNext();
                }
            });
        } else {
            applyAiyaEffect(gift);
        }
    }

    /**
     * Holds the queue busy for play_duration milliseconds without drawing anything, then frees it
     * and advances.
     */
    private void playTimedGift(RoomGift gift) {
        // 无特效滤镜时只按播放时长计时, 结束后播放下一个
        final int duration = JsonUtils.parseIntSafe(gift.gift.play_duration);
        // postDelayed runs the callback on the UI thread, where the other flag changes also
        // happen.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = false;
                Log.e(logTag, gift.gift.title + "执行结束,时长：" + duration);
                playNext();
            }
        }, duration);
    }

    /**
     * Passes the unzipped meta path to the filter. playing stays true until the filter reports
     * completion through animListener.
     */
    private void applyAiyaEffect(RoomGift gift) {
        JsonUtils.writeLog("aiya setEffect:" + gift.gift.title);
        JsonUtils.parseIntSafe(gift.gift.play_duration);
        String effectPath = GiftCacheManager.getInstance().getMetaPath(gift.gift.resource.zip_name);
        // setEffect here is paired with setEffect(null) in the completion event.
        giftFilter.setEffect(effectPath);
    }

    /**
     * Loads rank animation assets by type. Example: type 2 uses data_rank_2.json and images from
     * images_rank_2.
     */
    private void loadRankAnim(final int rankType) {
        // 加载之前则停止正在播放的本实例活动实例。
        try {
            if (rankAnimationView != null && rankAnimationView.isAnimating()) {
                rankAnimationView.cancelAnimation();
            }
            //  加载，解析及开始动画
            LottieComposition.Factory.fromAssetFileName(getContext(), "data_rank_" + rankType + ".json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    // A null composition means the asset could not be parsed, so the rank flag is
                    // cleared and the queue advances.
                    if (composition != null) {
                        rankAnimationView.setImageAssetsFolder("images_rank_" + rankType);
                        rankAnimationView.setComposition(composition);
                        rankAnimationView.playAnimation();
                    } else {
                        rankAnimating = false;
                        playNext();
                    }
                }
            });


            // The previous listener is removed before a new one is added, so each rank run has
            // exactly one rank listener attached.
            if (rankListener != null) {
                rankAnimationView.removeAnimatorListener(rankListener);
            }
            // Start shows the rank view and keeps rankAnimating set; end and cancel hide it, clear
            // the flag and advance the queue.
            rankListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.e(logTag, "rank member enter anim begin!");
                    rankAnimationView.setVisibility(View.VISIBLE);
                    rankAnimating = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    Log.e(logTag, "rank member enter anim cancel!");
                    rankAnimationView.setVisibility(View.GONE);
                    rankAnimating = false;
                    playNext();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.e(logTag, "rank member enter anim end!");
                    rankAnimationView.setVisibility(View.GONE);
                    rankAnimating = false;
                    playNext();
                }
            };
            rankAnimationView.addAnimatorListener(rankListener);
        } catch (Exception e) {
            Log.e(logTag, "loadRankAnimFromAssets: " + e.toString());
            rankAnimating = false;
            playNext();
        }
    }

    /**
     * Renders a Lottie JSON stream on animationView, decoding each image asset from dir. Start and
     * end are then handled by the listener added in initView.
     */
    private void loadLottieStream(InputStream stream, final String dir) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
            // the cost of alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Example: dir "/x/images" and asset img_0.png decode "/x/images/img_0.png". A
                    // missing file is logged and returned as null.
                    Bitmap bitmap = BitmapFactory.decodeFile(dir + "/" + asset.getFileName(), options);
                    if (bitmap == null) {
                        Log.e(logTag, "GiftType: " + orientation + "  FullScreenGiftView Lottie 加载json图片资源失败：" + asset.getFileName());
                    }
                    return bitmap;
                }
            });

            // Composition loading is asynchronous; the null check on animationView covers a detach
            // that happens before the callback.
            LottieComposition.Factory.fromInputStream(getContext(), stream, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition != null && animationView != null) {
                        animationView.setComposition(composition);
                        animationView.playAnimation();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(logTag, "loadAnimFromInputStream: " + e.toString());
            playing = false;
            playNext();
        }
    }

    /**
     * Finds the add-animation entry whose gift_num equals increase_num and downloads its count
     * JSON, then retries playJsonGift.
     */
    private void playCustomGift(RoomGift gift, final GiftResourceModel.GiftResource resource) {
        AddAnimModel.ListBean itemBean = null;
        // The loop does not break, so when several entries share a gift_num the last one wins.
        for (int i = 0; i < GiftCacheManager.addAnimModel.list.size(); i++) {
            if (GiftCacheManager.addAnimModel.list.get(i).gift_num.equals(Integer.valueOf(gift.gift.increase_num))) {
                itemBean = GiftCacheManager.addAnimModel.list.get(i);
            }
        }
        if (itemBean == null) {
            playing = false;
            return;
        }
        // On success the JSON is read again with fromNetwork false, so a still-missing file ends
        // the attempt instead of looping.
        GiftCacheManager.getInstance().downloadGiftNumJson(itemBean.resource, itemBean.gift_num, new GiftCacheManager.GiftDownloadListener() {
            @Override
            protected void completed(@NonNull DownloadTask task) {
                super.completed(task);
                playJsonGift(gift, resource, false);
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                super.error(task, e);
                Log.e(logTag, "playCustomGift: " + e.getMessage());
                playing = false;
                playNext();
            }
        });
    }

}
