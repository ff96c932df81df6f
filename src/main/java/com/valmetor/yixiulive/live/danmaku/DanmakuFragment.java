/*
 * Shows live-room danmaku over a danmaku view. Chat lines are drawn as text views and big-gift
 * lines as avatar-plus-text views. onCreate converts the style dimensions to pixels. onViewCreated
 * configures the DanmakuContext, attaches the view-backed cacheStuffer and prepares the view with
 * a parser that yields nothing; the prepared() callback then starts playback. Messages enter only
 * through addChatDanmaku and addBigGiftDanmaku, which tag each danmaku with a model holding its
 * type and a weak reference to the view. The stuffer reads that tag to pick a holder, loads gift
 * avatars asynchronously, and frees bitmaps and tags when the library releases a danmaku.
 */
package com.valmetor.yixiulive.live.danmaku;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.request.ImageRequest;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.live.danmaku.holder.AvatarTextHolder;
import com.valmetor.yixiulive.live.danmaku.holder.PlaceholderHolder;
import com.valmetor.yixiulive.live.danmaku.holder.TextHolder;
import com.valmetor.yixiulive.model.BaseDanmakuModel;
import com.valmetor.yixiulive.model.BigGiftDanmakuModel;
import com.valmetor.yixiulive.model.ChatDanmakuModel;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.GiftDanmakuModel;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.SpanUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class DanmakuFragment extends Fragment {

    private final String tag = DanmakuFragment.class.getSimpleName();
    private IDanmakuView danmakuView;
    //解析弹幕属性
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser;
    //弹幕上下文属性
    private DanmakuContext danmakuContext;

    //chat danmaku style
    private float textSize = 14f;
    /**
     * The paddings start in dp and are overwritten with pixel values by applyDimensions. Of these,
     * only paddingBottom is read later, as the danmaku margin in onViewCreated.
     */
    private int paddingLeft = 10;
    private int paddingTop = 4;
    private int paddingRight = 8;
    private int paddingBottom = 6;

    /**
     * Renders each danmaku from an inflated view. The library gets the type from getItemViewType,
     * creates and binds a holder for that type, calls prepare before display and calls
     * releaseResource when it discards the danmaku.
     */
    private ViewCacheStuffer<ViewCacheStuffer.ViewHolder> cacheStuffer = new ViewCacheStuffer<ViewCacheStuffer.ViewHolder>() {
        @Override
        public ViewCacheStuffer.ViewHolder onCreateViewHolder(int danmakuType) {
            // Big-gift danmaku get the avatar-and-text layout and chat danmaku the text-only
            // layout.
            if (danmakuType == BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT) {
                View viewCache = View.inflate(getContext(), R.layout.layout_view_cache, null);
                return new AvatarTextHolder(viewCache);
            } else if (danmakuType == BaseDanmakuModel.DANMAKU_TYPE_CHAT) {
                View view = View.inflate(getContext(), R.layout.layout_chat_danmaku, null);
                return new TextHolder(view);
            }
            // Any other type gets no holder; onBindViewHolder returns early on a null holder, so
            // nothing is bound.
            return null;
        }

        @Override
        public void onBindViewHolder(int danmakuType, ViewCacheStuffer.ViewHolder holder, BaseDanmaku danmaku, master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig config, TextPaint paint) {
            if (holder == null) {
                return;
            }
            if (holder instanceof TextHolder) {
                ((TextHolder) holder).danmakuText.setText(danmaku.text);
            }
            if (holder instanceof PlaceholderHolder) {
                // do nothing
            }
            if (holder instanceof AvatarTextHolder) {
                ((AvatarTextHolder) holder).getText().setText(danmaku.text);
                // The tag can already be null here because releaseResource clears it. In that case
                // only the text is set.
                GiftDanmakuModel data = (GiftDanmakuModel) danmaku.tag;
                if (data == null) {
                    return;
                }
                Log.e(tag, "onBindViewHolder:" + data.avatarUri);
                // Until prepare's download stores a bitmap, the default head is shown. The later
                // invalidateDanmaku call rebinds the holder with the real avatar.
                if (data.bitmap != null) {
                    ((AvatarTextHolder) holder).getAvatarView().setImageBitmap(data.bitmap);
                } else {
                    ((AvatarTextHolder) holder).getAvatarView().setImageResource(R.drawable.default_head);
                }
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // For big gifts, the downloaded avatar is recycled and dropped from the model so its
            // memory is freed with the danmaku. The isRecycled check stops a second recycle.
            if (danmaku.getType() == BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT) {
                danmaku.text = "";
                GiftDanmakuModel data = (GiftDanmakuModel) danmaku.tag;
                if (data != null && data.bitmap != null && !data.bitmap.isRecycled()) {
                    Log.e(tag, "releaseResource bitmap:" + data.bitmap);
                    data.bitmap.recycle();
                    data.bitmap = null;
                }
            }
            if (danmaku.getType() == BaseDanmakuModel.DANMAKU_TYPE_CHAT) {
                danmaku.text = "";
            }

            // Once the tag is cleared, an avatar download that finishes late finds a null model in
            // onNewResultImpl and stops.
            danmaku.setTag(null);

        }

        @Override
        public int getItemViewType(int position, BaseDanmaku danmaku) {
            // Every danmaku shown must carry a BaseDanmakuModel tag or this cast fails. Both add
            // methods set one before adding.
            return ((BaseDanmakuModel) danmaku.tag).getDanmakuType();
        }

        @Override
        public void prepare(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            // No avatar is fetched for a danmaku whose display time has already passed.
            if (danmaku.isTimeOut()) {
                return;
            }
            int type = ((BaseDanmakuModel) danmaku.tag).getDanmakuType();

            // load the sender avatar for big gift danmaku
            if (type == BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT) {

                String imageUri = ((GiftDanmakuModel) danmaku.tag).avatarUri;
                ImageRequest request = ImageRequest.fromUri(imageUri);
                // Fresco decodes the avatar URI. With CallerThreadExecutor, the subscriber runs on
                // whichever thread delivers the result, not necessarily the main thread.
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                        .fetchDecodedImage(request, getContext())
                        .subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        GiftDanmakuModel model = (GiftDanmakuModel) danmaku.tag;
                        if (bitmap == null || model == null) {
                            return;
                        }
                        // The pipeline's bitmap is only guaranteed valid inside this callback, so
                        // a copy is kept on the model for later binds.
                        model.bitmap = Bitmap.createBitmap(bitmap);
                        danmaku.setTag(model);
                        Log.e(tag, "prepare bitmap" + model.bitmap);
                        IDanmakuView danmakuView = model.getDanmakuViewRef().get();
                        if (danmakuView != null) {
                            // Marks the danmaku as changed so its cached view is rebuilt, now with
                            // the avatar bitmap. A null weak reference means the view is gone, and
                            // the step is skipped.
                            danmakuView.invalidateDanmaku(danmaku, true);
                        }

                    }

                    @Override
                    public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                        //nothing
                    }
                }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
            }

        }

    };

    /**
     * Converts each style value in place: dp values become pixels and the text size goes from sp
     * to pixels. It runs once, from onCreate.
     */
    private void applyDimensions() {
        paddingLeft = DensityUtils.dpToPx(paddingLeft);
        paddingTop = DensityUtils.dpToPx(paddingTop);
        paddingRight = DensityUtils.dpToPx(paddingRight);
        textSize = DensityUtils.sp2px(textSize);
        paddingBottom = DensityUtils.dpToPx(paddingBottom);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDimensions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danmaku, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is only valid after the view has been prepared; before that, the call is
        // skipped.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a prepared view that is actually paused, so a view that is still playing is
        // not disturbed.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view and nulls the field. After this, both add methods skip adding.
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Keys are danmaku type ids. Type 1 is the type that both add methods create through
        // danmakuContext.mDanmakuFactory.createDanmaku(1).
        maxLinesPair.put(1, 1);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);

        // If the layout has no sv_danmaku view, danmakuView stays null. Nothing is prepared, and
        // the add methods do nothing.
        danmakuView = (IDanmakuView) view.findViewById(R.id.sv_danmaku);

        // 弹幕全局属性设置
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuBold(true);
        danmakuContext.setDanmakuStyle(2, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2f)
                .setCacheStuffer(cacheStuffer, null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(paddingBottom);
        if (danmakuView != null) {
            // The parser supplies an empty set, so nothing plays until the add methods inject
            // danmaku.
            danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return emptyDanmakus();
                }

                protected Danmakus emptyDanmakus() {
                    return new Danmakus();
                }
            };
            danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer updateTimer) {

                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Playback starts only after the view reports that preparation is complete.
                    danmakuView.start();
                }
            });
            danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                    // The last danmaku in the clicked set is logged. Returning true consumes the
                    // click, while an empty set returns false.
                    BaseDanmaku latest = danmakus.last();
                    if (latest != null) {
                        Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onDanmakuLongClick(IDanmakus danmakus) {
                    return false;
                }

                @Override
                public boolean onViewClick(IDanmakuView danmakuView) {
                    return false;
                }
            });
            // Prepare runs after the context and callback are set up, so the prepared() callback
            // above can start playback.
            danmakuView.prepare(danmakuParser, danmakuContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
        }

    }

    /**
     * Call this only after onViewCreated, because it reads danmakuContext and danmakuParser, which
     * are assigned there. A missing view or factory result adds nothing.
     */
    public void addChatDanmaku(ChatEntity chatEntity, boolean islive) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku != null && danmakuView != null) {
            // Builds styled text with the sender name and colon in yellow, then the content in
            // white. For example, sender "Ann" and content "hi" give yellow "Ann:" followed by
            // white "hi".
            danmaku.text = new SpanUtils()
                    .append(chatEntity.getSenderName() + ":").setForegroundColor(Color.YELLOW)
                    .append(chatEntity.getContent()).setForegroundColor(Color.WHITE).create();
            danmaku.priority = 0;
            danmaku.isLive = islive;
            // Schedules the danmaku 2000 ms after the view's current playback time.
            danmaku.setTime(danmakuView.getCurrentTime() + 2000);
            // Derived from the parser's getDensity() value. For example, with getDensity() at 1.0 this gives 20 ×
            // 0.4 = 8.
            danmaku.textSize = 20 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textShadowColor = 0;
            // A weak reference lets the model reach the view for redraws without keeping a
            // released view alive.
            WeakReference danmakuViewRef = new WeakReference<>(danmakuView);
            danmaku.setTag(new ChatDanmakuModel(BaseDanmakuModel.DANMAKU_TYPE_CHAT, danmakuViewRef, danmaku,
                    chatEntity.getSenderName(), chatEntity.getContent()));
            danmakuView.addDanmaku(danmaku);
        }

    }

    /**
     * Same setup as addChatDanmaku, except that the text comes from GiftDanmakuTextBuilder. The
     * tag also carries the user avatar URI and gift id, which prepare uses to fetch the avatar
     * bitmap.
     */
    public void addBigGiftDanmaku(BigGiftDanmakuModel giftDanmakuModel, boolean islive) {
        if (danmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        danmaku.text = GiftDanmakuTextBuilder.getInstance().buildGiftText(giftDanmakuModel);
        danmaku.priority = 0;
        danmaku.isLive = islive;
        danmaku.setTime(danmakuView.getCurrentTime() + 2000);
        danmaku.textSize = 20 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textShadowColor = 0;
        WeakReference danmakuViewRef = new WeakReference<>(danmakuView);
        danmaku.setTag(new GiftDanmakuModel(BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT,
                danmakuViewRef,
                danmaku,
                giftDanmakuModel.getUser_avatar(),
                giftDanmakuModel.getGiftID()));
        danmakuView.addDanmaku(danmaku);
    }
}
