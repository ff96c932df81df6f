/*
 * A floating frame for the MV page's video preview with an exit button; tapping exit tells the
 * StateListener, and detaching from the window tears down the held CommonVideoPreview.
 */
package com.valmetor.yixiulive.view.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valmetor.yixiulive.R;

/**
 * @Description: MV页面的播放预览窗口
 */
public class TxVideoViewPreview extends FrameLayout implements View.OnClickListener {
    private Context context;
    private CommonVideoPreview videoPreview;
    private ImageView exitButton;
    private FrameLayout container;
    private int progress = 0;
    private boolean autoPlay = true;
    private StateListener listener;

    public TxVideoViewPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TxVideoViewPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check and clearing the field make teardown run at most once per preview; the
        // listener is dropped before release, so events raised while stopping are not forwarded.
        if (videoPreview != null) {
            videoPreview.clearListener();
            videoPreview.release();
            videoPreview = null;
        }
    }

    private void initView(Context context) {
        this.context = context;
        final View view = View.inflate(context, R.layout.layout_floating_txvideoview, this);
        container = (FrameLayout) view.findViewById(R.id.fl_container);
        exitButton = (ImageView) view.findViewById(R.id.iv_exit);
        exitButton.setOnClickListener(this);
    }


    public int getProgress() {
        return progress;
    }

    @Override
    public void onClick(View v) {
        if (v == exitButton) {
            notifyExit();
        }
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }


    private void notifyExit() {
        if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * Host callback; onExit fires on every tap of the exit button, and this view changes no state
     * of its own.
     */
    public interface StateListener {

        void onExit();


    }

}
