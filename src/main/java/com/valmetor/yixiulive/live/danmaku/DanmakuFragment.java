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

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.android.k;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;

public class DanmakuFragment extends Fragment {

    private final String tag = DanmakuFragment.class.getSimpleName();
    private f danmakuView;
    //解析弹幕属性
    private master.flame.danmaku.danmaku.a.a danmakuParser;
    //弹幕上下文属性
    private DanmakuContext danmakuContext;

    //chat danmaku style
    private float textSize = 14f;
    private int paddingLeft = 10;
    private int paddingTop = 4;
    private int paddingRight = 8;
    private int paddingBottom = 6;

    /**
     * One holder per danmaku type: big-gift danmaku get an avatar-plus-text view and chat danmaku
     * a text-only view. Any other type gets a null holder, which the bind step below ignores.
     */
    private k<k.a> cacheStuffer = new k<k.a>() {
        @Override
        public k.a a(int danmakuType) {
            if (danmakuType == BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT) {
                View viewCache = View.inflate(getContext(), R.layout.layout_view_cache, null);
                return new AvatarTextHolder(viewCache);
            } else if (danmakuType == BaseDanmakuModel.DANMAKU_TYPE_CHAT) {
                View view = View.inflate(getContext(), R.layout.layout_chat_danmaku, null);
                return new TextHolder(view);
            }
            return null;
        }

        @Override
        public void a(int danmakuType, k.a holder, d danmaku, master.flame.danmaku.danmaku.model.android.a.a_2 config, TextPaint paint) {
            if (holder == null) {
                return;
            }
            if (holder instanceof TextHolder) {
                ((TextHolder) holder).danmakuText.setText(danmaku.b);
            }
            if (holder instanceof PlaceholderHolder) {
                // do nothing
            }
            if (holder instanceof AvatarTextHolder) {
                ((AvatarTextHolder) holder).getText().setText(danmaku.b);
                // Only big-gift danmaku get an AvatarTextHolder, so the payload here is a
                // GiftDanmakuModel. With no payload the text is still set, but the avatar view
                // keeps whatever image it last showed.
                GiftDanmakuModel data = (GiftDanmakuModel) danmaku.e;
                if (data == null) {
                    return;
                }
                Log.e(tag, "onBindViewHolder:" + data.avatarUri);
                // The avatar bitmap arrives later from the prepare step, so the default head is
                // shown until it has loaded, or after release has cleared it.
                if (data.bitmap != null) {
                    ((AvatarTextHolder) holder).avatarView().setImageBitmap(data.bitmap);
                } else {
                    ((AvatarTextHolder) holder).avatarView().setImageResource(R.drawable.default_head);
                }
            }
        }

        @Override
        public void a(d danmaku) {
            if (danmaku.o() == BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT) {
                danmaku.b = "";
                // The payload must be read before it is cleared below. The isRecycled check keeps
                // a bitmap from being recycled twice. Nulling it afterwards makes a later bind
                // fall back to the default head instead of drawing a recycled bitmap.
                GiftDanmakuModel data = (GiftDanmakuModel) danmaku.e;
                if (data != null && data.bitmap != null && !data.bitmap.isRecycled()) {
                    Log.e(tag, "releaseResource bitmap:" + data.bitmap);
                    data.bitmap.recycle();
                    data.bitmap = null;
                }
            }
            if (danmaku.o() == BaseDanmakuModel.DANMAKU_TYPE_CHAT) {
                danmaku.b = "";
            }

            // Clearing the payload comes last, because both release branches above still need it.
            danmaku.a((Object) null);

        }

        @Override
        public int a(int position, d danmaku) {
            int danmakuType = ((BaseDanmakuModel) danmaku.e).getDanmakuType();
            return danmakuType;
        }

        @Override
        public void a(final d danmaku, boolean fromWorkerThread) {
            if (danmaku.f()) {
                return;
            }
            int type = ((BaseDanmakuModel) danmaku.e).getDanmakuType();

            // load the sender avatar for big gift danmaku
            if (type == BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT) {

                // The avatar is loaded asynchronously, and the result is stored on the model so
                // that the bind step can draw it.
                String imageUri = ((GiftDanmakuModel) danmaku.e).avatarUri;
                ImageRequest request = ImageRequest.a(imageUri);
                com.facebook.drawee.backends.pipeline.b.c()
                        .a(request, getContext())
                        .a(new com.facebook.imagepipeline.d.b() {
                    @Override
                    public void a(@Nullable Bitmap bitmap) {
                        GiftDanmakuModel model = (GiftDanmakuModel) danmaku.e;
                        model.bitmap = Bitmap.createBitmap(bitmap);
                        danmaku.a(model);
                        Log.e(tag, "prepare bitmap" + model.bitmap);
                        // The view is reached through the weak reference held by the model, so a
                        // pending load does not keep the view alive. If the view is gone, the
                        // bitmap is kept but nothing is redrawn.
                        f danmakuView = (f) model.getDanmakuViewRef().get();
                        if (danmakuView != null) {
                            danmakuView.a(danmaku, true);
                        }

                    }

                    @Override
                    public void f(com.facebook.b.c dataSource) {
                        //nothing
                    }
                }, com.facebook.common.b.a.a());
            }

        }

    };

    /**
     * Converts the dp/sp defaults to pixels in place. It must run only once, because a second call
     * would convert values that are already pixels.
     */
    private void applyDimensions() {
        paddingLeft = DensityUtils.dp2px(paddingLeft);
        paddingTop = DensityUtils.dp2px(paddingTop);
        paddingRight = DensityUtils.dp2px(paddingRight);
        textSize = DensityUtils.sp2px(textSize);
        paddingBottom = DensityUtils.dp2px(paddingBottom);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to happen before onViewCreated, which passes the converted paddingBottom into
        // the danmaku context.
        applyDimensions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danmaku, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.a() && danmakuView.b()) {
            danmakuView.e();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            // Nulling the view makes later addChatDanmaku calls a no-op.
            danmakuView.f();
            danmakuView = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Keys are danmaku type ids. Type 1 is the type that both add methods create through
        // danmakuContext.t.a(1).
        maxLinesPair.put(1, 1);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);

        danmakuView = (f) view.findViewById(R.id.sv_danmaku);

        // 弹幕全局属性设置
        danmakuContext = DanmakuContext.a();
        danmakuContext.a(true);
        danmakuContext.a(2, 3f)
                .b(false)
                .b(2f)
                .a(cacheStuffer, null)
                .a(maxLinesPair)
                .b(overlappingEnablePair)
                .a(paddingBottom);
        if (danmakuView != null) {
            danmakuParser = new master.flame.danmaku.danmaku.a.a() {
                @Override
                protected l b() {
                    return a();
                }

                protected e a() {
                    return new e();
                }
            };
            danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
                @Override
                public void a(master.flame.danmaku.danmaku.model.f updateTimer) {

                }

                @Override
                public void a() {
                }

                @Override
                public void a(d danmaku) {
                }

                @Override
                public void b() {
                    danmakuView.c();
                }
            });
            danmakuView.setOnDanmakuClickListener(new f.a() {
                @Override
                public boolean a(l danmakus) {
                    // A click is consumed only when a latest danmaku exists. Otherwise false is
                    // returned so the click is not claimed.
                    Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.a());
                    d latest = danmakus.d();
                    if (latest != null) {
                        Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.b);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean b(l danmakus) {
                    return false;
                }

                @Override
                public boolean a(f danmakuView) {
                    return false;
                }
            });
            danmakuView.a(danmakuParser, danmakuContext);
            danmakuView.b(false);
            danmakuView.a(true);
        }

    }

    public void addChatDanmaku(ChatEntity chatEntity, boolean islive) {
        d danmaku = danmakuContext.t.a(1);
        if (danmaku != null && danmakuView != null) {
            // Sender name and colon in yellow, followed by the message in white.
            danmaku.b = new SpanUtils()
                    .append(chatEntity.getSenderName() + ":").setForegroundColor(Color.YELLOW)
                    .append(chatEntity.getContent()).setForegroundColor(Color.WHITE).create();
            danmaku.n = 0;
            danmaku.x = islive;
            // The danmaku is scheduled 2000 ms after the view's current time.
            danmaku.d(danmakuView.getCurrentTime() + 2000);
            // Derived from the parser's g() value. For example, with g() at 1.0 this gives 20 ×
            // 0.4 = 8.
            danmaku.k = 20 * (danmakuParser.c().g() - 0.6f);
            danmaku.i = 0;
            // The weak reference lets the avatar callback reach the view without the model keeping
            // the view alive.
            WeakReference danmakuViewRef = new WeakReference<>(danmakuView);
            danmaku.a(new ChatDanmakuModel(BaseDanmakuModel.DANMAKU_TYPE_CHAT, danmakuViewRef, danmaku,
                    chatEntity.getSenderName(), chatEntity.getContent()));
            danmakuView.a(danmaku);
        }

    }

    /**
     * Same setup as addChatDanmaku. The difference is the gift text and a GiftDanmakuModel payload
     * that carries the avatar URI for the prepare step.
     */
    public void addBigGiftDanmaku(BigGiftDanmakuModel giftDanmakuModel, boolean islive) {
        d danmaku = danmakuContext.t.a(1);
        danmaku.b = GiftDanmakuTextBuilder.getInstance().buildGiftText(giftDanmakuModel);
        danmaku.n = 0;
        danmaku.x = islive;
        danmaku.d(danmakuView.getCurrentTime() + 2000);
        danmaku.k = 20 * (danmakuParser.c().g() - 0.6f);
        danmaku.i = 0;
        WeakReference danmakuViewRef = new WeakReference<>(danmakuView);
        danmaku.a(new GiftDanmakuModel(BaseDanmakuModel.DANMAKU_TYPE_BIG_GIFT,
                danmakuViewRef,
                danmaku,
                giftDanmakuModel.getUser_avatar(),
                giftDanmakuModel.getGiftID()));
        danmakuView.a(danmaku);
    }
}
