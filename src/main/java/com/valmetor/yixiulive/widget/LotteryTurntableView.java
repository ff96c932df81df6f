/*
 * Draws a nine-slot prize wheel: a fixed outer rim, an inner ring that turns, and prize titles and
 * icons that spin with it, with a pointer and start button fixed at the centre. Two side arcs show
 * a red countdown on the left and a yellow score on the right. setDatas parses the numbers,
 * restarts the countdown timer and loads icons on a worker thread, then posts them into the
 * SparseArrays that onDraw reads. A release on the centre button sets isPlaying and calls
 * Callback.clickPrize. startDiskAnim(index) animates mCurrentRotate, and when the animation ends
 * it clears isPlaying and calls prizeEnd. onSizeChanged must run before onDraw, because it builds
 * the bitmaps, rectangles and paints that onDraw uses.
 */
package com.valmetor.yixiulive.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.PrizeInfoModel;
import com.valmetor.yixiulive.utils.DensityUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * 抽奖转盘
 */

public class LotteryTurntableView extends View {

    private final String TAG = LotteryTurntableView.class.getSimpleName();

    private int width;
    private int height;
    //外边缘宽度
    private int DEFAULT_PROGRESS_WIDTH;
    //文字高度
    private int mRewardTextHeight;
    //文字宽度
    private int mRewardTextWidth;
    //外边圆与大转盘之间的距离
    private int mOutInterval;
    //大转盘与内圆之间的距离
    private int mInsideInterval;
    //奖品宽高
    private int mRewardWidth;
    private int mRewardHeight;

    //大转盘矩形
    private RectF turntableRectF;


    //外边圆
    private Bitmap turntableBitmap;
    private Rect mOutRect;
    private RectF mOutDstRectF;


    //中圈
    private static final int DEFAULT_RATATION = 160;
    private static final int DEFAULT_PROGRESS_BG = Color.parseColor("#BDBDBD");
    private Bitmap insidetableBitmap;
    private Rect mInsideRect;
    private RectF mInsideRectF;


    //指针
    private Bitmap mPointerBitmap;
    //点击按钮区域
    private RectF pointerClickRectF;
    //开始按钮
    private Bitmap mStartBitmap;

    //动画相关
    private int mRotateCount;
    /**
     * Number of slots. setDatas refuses prize lists of any other size, and onDraw draws nothing
     * until both the text and bitmap arrays hold this many entries. Each slot spans 360 / 9 = 40
     * degrees.
     */
    private int mRewardCount = 9;
    /**
     * Wheel angle in degrees, set by the animator. Every spin target adds whole turns, so the
     * angle only grows. The inner ring is drawn at this value minus DEFAULT_RATATION, so it starts
     * unrotated.
     */
    private int mCurrentRotate = DEFAULT_RATATION;
    private int mDuration;
    private ValueAnimator rotationAnimator;
    private boolean isPlaying;
    private int newResult;   //获奖index
    /**
     * Index the previous spin landed on. startDiskAnim moves newResult here before taking the new
     * index, so the next target is measured from it.
     */
    private int curResult;

    //画笔
    private Paint mValuePaint;
    //奖品文字画笔
    private TextPaint mTextPaint;
    //底部文字画笔
    private TextPaint bottomTextPaint;

    private Callback callback;
    //初始数据
    private SparseArray<Bitmap> mBitmaps;
    private SparseArray<String> mTexts;
    private SparseArray<Rect> mTextRects;
    //奖品文字区域
    private RectF mTextRectF;

    private PrizeInfoModel infoModel;
    private int curBuff;
    private int totalBuff;

    /**
     * startBzTimer cancels and replaces this timer, because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private Timer timer;
    /**
     * Seconds left, decremented on the timer thread and read by onDraw. Against totalTime it gives
     * the fraction the red arc covers.
     */
    private int leftTime;
    private int totalTime;

    /**
     * clickPrize fires when a release lands on the centre button while no spin is marked as
     * playing. prizeEnd fires when the spin animation ends.
     */
    public interface Callback {

        void clickPrize();

        void prizeEnd();
    }

    public LotteryTurntableView(@NonNull Context context) {
        this(context, null);
    }

    public LotteryTurntableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryTurntableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDatas();
    }


    /**
     * Sets the dp-based sizes and resets rotation, score and countdown state. Bitmaps and most
     * paints wait for onSizeChanged, because they depend on the view size. totalBuff stays 100
     * until setDatas replaces it.
     */
    public void initDatas() {
        DEFAULT_PROGRESS_WIDTH = DensityUtils.dpToPx(10);
        mRewardTextHeight = DensityUtils.dpToPx(12);
        mRewardTextWidth = DensityUtils.dpToPx(36);
        mOutInterval = DensityUtils.dpToPx(10);
        mInsideInterval = DensityUtils.dpToPx(16);
        mRewardWidth = DensityUtils.dpToPx(36);
        mRewardHeight = DensityUtils.dpToPx(36);
        mCurrentRotate = DEFAULT_RATATION;
        mDuration = 5 * 1000;
        mRotateCount = 3;
        curResult = 0;
        curBuff = 0;
        totalBuff = 100;
        leftTime = 0;

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DensityUtils.dpToPx(8));

        mBitmaps = new SparseArray<>();
        mTexts = new SparseArray<>();
        mTextRects = new SparseArray<>();

        // Created here so that startBzTimer and onDetachedFromWindow can always call cancel on a
        // non-null timer.
        timer = new Timer();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e(TAG, "onSizeChanged");

        width = w;
        height = h;

        Log.e(TAG, "width:" + width + "height:" + height);

        // Inset by half the stroke width, so the 10dp arcs, which are stroked centred on this
        // oval, stay inside the view.
        turntableRectF = new RectF(DEFAULT_PROGRESS_WIDTH / 2, DEFAULT_PROGRESS_WIDTH / 2,
                width - DEFAULT_PROGRESS_WIDTH / 2, height - DEFAULT_PROGRESS_WIDTH / 2);

        //外边圆
        turntableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zp_bg_1);
        mOutRect = new Rect(0, 0, turntableBitmap.getWidth(), turntableBitmap.getHeight());
        // Half-extents of the outer rim image, kept a 10dp rim plus a 10dp gap inside the view
        // edge. The rectangle is centred on the origin because onDraw translates to the view
        // centre first. For a 300 px view where 10dp is 10 px: 150 - 10 - 10 = 130.
        float left = width / 2f - DEFAULT_PROGRESS_WIDTH - mOutInterval;
        float top = height / 2f - DEFAULT_PROGRESS_WIDTH - mOutInterval;
        mOutDstRectF = new RectF(-left, -top, left, top);


        //内圆
        insidetableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zb_bg_3);
        mInsideRect = new Rect(0, 0, insidetableBitmap.getWidth(), insidetableBitmap.getHeight());
        // The inner ring sits a further 16dp in on each side.
        float l = left - mInsideInterval;
        float t = top - mInsideInterval;
        mInsideRectF = new RectF(-l, -t, l, t);

        //指针与开始按钮
        mPointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zp_button_1);
        mStartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zp_button_2);

        //外边缘圆弧画笔
        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setDither(true);
        mValuePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setStrokeWidth(DEFAULT_PROGRESS_WIDTH);
        mValuePaint.setStrokeCap(Paint.Cap.ROUND);/*设置圆头*/

        //奖品文字区域
        mTextRectF = new RectF(-mRewardTextWidth / 2f, insidetableBitmap.getHeight() / 2 - DensityUtils.dpToPx(20),
                mRewardTextWidth / 2f, insidetableBitmap.getHeight() / 2 - DensityUtils.dpToPx(20) - mRewardTextHeight);
        //底部文字画笔
        bottomTextPaint = new TextPaint();
        bottomTextPaint.setTextSize(DensityUtils.dpToPx(10));
        bottomTextPaint.setColor(Color.parseColor("#BDBDBD"));

        //指针按钮区域
        float rectLeft = width / 2f - mPointerBitmap.getWidth() / 2f;
        float rectTop = height / 2f - mPointerBitmap.getHeight() / 2f;
        pointerClickRectF = new RectF(rectLeft, rectTop, rectLeft + mPointerBitmap.getWidth(),
                rectTop + mPointerBitmap.getHeight());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDatas has posted a title and an icon for every slot. A slot
        // with an empty icon or title, or a failed image load, keeps this check failing.
        if (mTexts.size() != mRewardCount || mBitmaps.size() != mRewardCount) return;

        //左右进度条背景
        mValuePaint.setColor(DEFAULT_PROGRESS_BG);
        //左边的
        canvas.drawArc(turntableRectF, 120, 120, false, mValuePaint);
        //右边的
        canvas.drawArc(turntableRectF, -60, 120, false, mValuePaint);

        //倒计时
        mValuePaint.setColor(Color.RED);
        // 绘制倒计时进度
        canvas.drawArc(turntableRectF, 120, 1.0f * leftTime / totalTime * 120, false, mValuePaint);
        canvas.drawText("倒计时：" + leftTime + "s", DensityUtils.dpToPx(18), height - DensityUtils.dpToPx(12), bottomTextPaint);

        //暴走值
        mValuePaint.setColor(Color.YELLOW);
        // The yellow arc always ends at 60 degrees, the lower-right end, and grows upward as its
        // start angle moves back. For example, curBuff 50 of 100 gives start 0 and sweep 60.
        canvas.drawArc(turntableRectF, 60 - (1.0f * curBuff / totalBuff) * 120, (1.0f * curBuff / totalBuff) * 120, false, mValuePaint);
        canvas.drawText("暴走值：" + curBuff, width - DensityUtils.dpToPx(60), height - DensityUtils.dpToPx(12), bottomTextPaint);


        //画 外圆盘
        canvas.save();
        //移动画布： 画布中心点移动到屏幕中心
        canvas.translate(width / 2, height / 2);
        canvas.drawBitmap(turntableBitmap, mOutRect, mOutDstRectF, null);
        canvas.restore();

        //内中圈
        canvas.save();
        canvas.translate(width / 2, height / 2);
        // Subtracting the initial 160 leaves the ring image unrotated at rest, yet it turns in
        // step with the prizes.
        canvas.rotate(mCurrentRotate - DEFAULT_RATATION);
        canvas.drawBitmap(insidetableBitmap, mInsideRect, mInsideRectF, null);
        canvas.restore();


        //奖品文字区域
        canvas.save();
        canvas.translate(width / 2, height / 2);
        canvas.rotate(mCurrentRotate); //开始旋转
        // Each pass draws one slot with the canvas turned toward it, then rotates 40 degrees, so
        // slot i sits at mCurrentRotate + 40 * i.
        for (int i = 0; i < mRewardCount; i++) {
            mTextPaint.setColor(Color.parseColor("#5DD5D6"));
            canvas.drawRoundRect(mTextRectF, mRewardTextWidth / 2, mRewardTextWidth / 2, mTextPaint);

            mTextPaint.setColor(Color.WHITE);
            //水平居中绘制起点
            float mX = -mTextRects.get(i).width() / 2f;
            //竖直居中绘制起点
            float mY = mTextRectF.top - (Math.abs(mTextRectF.height()) / 2 - mTextRects.get(i).height() / 2f);

            // mX centres the measured text. mY puts the baseline half the text height below the
            // pill's vertical middle, using bounds measured in setDatas with this same paint.
            canvas.drawText(mTexts.get(i), mX, mY, mTextPaint);
            //每次旋转一个奖品所占角度
            canvas.rotate(360 / mRewardCount);
        }
        canvas.restore();


        //奖品部分
        canvas.save();
        canvas.translate(width / 2, height / 2);
        canvas.rotate(mCurrentRotate); //开始旋转
        for (int i = 0; i < mRewardCount; i++) {
            Bitmap bitmap = mBitmaps.get(i);
            if (bitmap != null) {
                // Each icon's top sits at insidetableBitmap width / 2 - 75dp from the centre, on
                // the same 40 degree steps as the titles.
                canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, insidetableBitmap.getWidth() / 2 - DensityUtils.dpToPx(75), null);
            }
            //每次旋转一个奖品所占角度
            canvas.rotate(360 / (float) mRewardCount);
        }
        canvas.restore();


        //入口指针
        canvas.save();
        canvas.translate(width / 2, height / 2);
        // The pointer is centred and raised 5dp. The start button is drawn over it at the exact
        // centre.
        canvas.drawBitmap(mPointerBitmap, -mPointerBitmap.getWidth() / 2f, -mPointerBitmap.getHeight() / 2f - DensityUtils.dpToPx(5), null);
        //中间开始按钮
        canvas.drawBitmap(mStartBitmap, -mStartBitmap.getWidth() / 2f, -mStartBitmap.getHeight() / 2f, null);
        canvas.restore();

    }

    //开始转盘
    public void startDiskAnim(int result) {
        // A spin in progress is never restarted; the user gets a toast instead.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            Toast.makeText(getContext(), "正在抽奖...", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first spin builds the animator. Later spins reuse it and only change its start and
        // end values, so the listeners stay attached.
        if (rotationAnimator == null) {
            newResult = result;
            Log.e(TAG, "新奖品index：" + newResult);

            // Target = current angle + three full turns + the slot offset for newResult + half a
            // slot. With 9 slots, result 2 and the initial 160: 280 + 20 + 160 + 1080 = 1540
            // degrees.
            int mRotateLast = (mRewardCount - newResult) * 360 / mRewardCount + 360 / mRewardCount / 2 + mCurrentRotate + mRotateCount * 360;

            rotationAnimator = ValueAnimator.ofInt(mCurrentRotate, mRotateLast);
            rotationAnimator.setDuration(mDuration);
            rotationAnimator.addUpdateListener(updateListener);
            rotationAnimator.addListener(rotateListener);
        } else {
            // Later spins move from the last result. The half-slot offset is already inside
            // mCurrentRotate, so only whole-slot differences are added.
            curResult = newResult;
            newResult = result;

            Log.e(TAG, "新奖品index：" + newResult);

            int mRotateLast = 0;
            // A result at or before the old one moves forward (cur - new) slots, so 5 to 2 adds
            // 120 degrees. A later result wraps around instead: 2 to 5 gives (9 + 2 - 5) * 40 =
            // 240. In both cases 1080 and the current angle are added.
            if (newResult <= curResult) {
                //旧奖品index所占旋转角度
                mRotateLast = (curResult - newResult) * 360 / mRewardCount + mCurrentRotate + mRotateCount * 360;
            } else {
                mRotateLast = (mRewardCount + curResult - newResult) * 360 / mRewardCount + mCurrentRotate + mRotateCount * 360;
            }

            rotationAnimator.setIntValues(mCurrentRotate, mRotateLast);
        }

        rotationAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
        // The value is an int because the animator is built with ofInt and setIntValues. The view
        // redraws only when the whole-degree angle changes.
        int currentRotate = (int) animation.getAnimatedValue();
        if (mCurrentRotate != currentRotate) {
            mCurrentRotate = currentRotate;
            invalidate();
        }
    };


    /**
     * On end, re-enables the centre button and notifies the callback. onDetachedFromWindow removes
     * this listener before calling end(), so no prizeEnd fires during teardown.
     */
    private Animator.AnimatorListener rotateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isPlaying = false;
            if (callback != null) callback.prizeEnd();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Claiming the down press only when it is on the button keeps the matching up event
            // coming to this view. Other presses are left to parent views.
            case MotionEvent.ACTION_DOWN:
                //获取手按下去那一刻坐标
                return isInClickRect(event.getX(), event.getY());
            case MotionEvent.ACTION_UP:
                //获取手抬起来那一刻坐标
                if (isInClickRect(event.getX(), event.getY())) {
                    // While a spin is marked playing, a release on the button is refused with
                    // false. The flag is set before clickPrize, so further releases are refused
                    // until the animation end clears it. callback must be set by then.
                    if (isPlaying) return false;
                    isPlaying = true;
                    callback.clickPrize();
                    return true;
                }
                return false;

            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isInClickRect(float x, float y) {
        // Comparisons are strict, so a touch exactly on the edge counts as outside.
        return x > pointerClickRectF.left && x < pointerClickRectF.right &&
                y > pointerClickRectF.top && y < pointerClickRectF.bottom;
    }

    /**
     * 设置数据
     */
    public void setDatas(PrizeInfoModel infoModel) {
        // Counts arrive as strings. A non-numeric one throws NumberFormatException here, on the
        // caller's thread, before anything is loaded.
        totalBuff = Integer.parseInt(infoModel.buff_total);
        curBuff = Integer.parseInt(infoModel.buff_score);
        leftTime = Integer.parseInt(infoModel.buff_remain);
        totalTime = Integer.parseInt(infoModel.buff_time);

        // Restarts the countdown from the remaining seconds. A value of 0 leaves the current timer
        // untouched.
        startBzTimer(leftTime);

        // Icons are fetched on a worker thread because FutureTarget.get blocks until Glide
        // delivers the bitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<PrizeInfoModel.PrizeListBean> prize_list = infoModel.prize_list;

                    // A list of any other size is refused, and the previous prize data stays in
                    // place.
                    if (prize_list.size() != mRewardCount) {
                        // Toast 只能在主线程显示
                        post(() -> Toast.makeText(getContext(), "奖品数据异常", Toast.LENGTH_SHORT).show());
                        return;
                    }
                    SparseArray<Bitmap> bitmaps = new SparseArray<>();
                    SparseArray<String> texts = new SparseArray<>();
                    for (int i = 0; i < prize_list.size(); i++) {
                        if (!TextUtils.isEmpty(prize_list.get(i).icon)) {
                            // Each icon is requested at 36dp square. A failed or interrupted load
                            // leaves that slot without a bitmap.
                            FutureTarget<Bitmap> futureBitmap = Glide.with(getContext())
                                    .load(prize_list.get(i).icon)
                                    .asBitmap()
                                    .dontAnimate()
                                    .into(mRewardWidth, mRewardHeight);

                            try {
                                bitmaps.put(i, futureBitmap.get());//放入绘制集合
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                            }
                            Log.e(TAG, prize_list.get(i).title + "  " + i);

                        }

                        if (!TextUtils.isEmpty(prize_list.get(i).title)) {
                            texts.put(i, prize_list.get(i).title);//放入绘制集合
                        }
                    }

                    //刷新画面
                    post(() -> {
                        // Results are copied into the drawn arrays on the UI thread, so onDraw
                        // never sees them change mid-frame. Each title's bounds are measured here
                        // for onDraw's centring.
                        for (int j = 0; j < bitmaps.size(); j++) {
                            mBitmaps.put(bitmaps.keyAt(j), bitmaps.valueAt(j));
                        }
                        for (int j = 0; j < texts.size(); j++) {
                            String text = texts.valueAt(j);
                            mTexts.put(texts.keyAt(j), text);
                            Rect rect = new Rect();
                            mTextPaint.getTextBounds(text, 0, text.length(), rect);
                            mTextRects.put(texts.keyAt(j), rect);
                        }
                        invalidate();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 释放资源
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.e(TAG, "释放资源");

        //取消定时器
        timer.cancel();

        // Listeners are removed before end(), so ending the spin here neither redraws nor calls
        // prizeEnd.
        if (rotationAnimator != null) {
            rotationAnimator.removeAllUpdateListeners();
            rotationAnimator.removeAllListeners();
            rotationAnimator.end();
        }
        if (callback != null)
            this.setCallback(null);
        isPlaying = false;
        // This empties Glide's in-memory cache for the whole app, not only this view's icons.
        Glide.get(getContext()).clearMemory();
    }

    public void startBzTimer() {
        // Full restart from totalTime, as set by setDatas.
        startBzTimer(totalTime);
    }

    public void startBzTimer(int leftTime) {
        if (leftTime == 0) return;
        this.leftTime = leftTime;
        // Every call replaces the previous timer and its task. The first run is immediate, so a
        // 30s start shows 29 at once.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. With 3 seconds, the ticks at 0, 1 and 2 s leave 2, 1
                // and 0, and the last one cancels the task. postInvalidate is used because
                // invalidate needs the UI thread. During a spin the redraw is skipped, since
                // animation frames already redraw.
                --LotteryTurntableView.this.leftTime;
                if (LotteryTurntableView.this.leftTime <= 0) cancel();
                if (isPlaying) return;
                postInvalidate();
            }
        }, 0, 1000);
    }

    public void updateBzValue(int value) {
        // Adds to the yellow score; a negative value lowers it. totalBuff is left unchanged.
        curBuff += value;
        invalidate();
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
