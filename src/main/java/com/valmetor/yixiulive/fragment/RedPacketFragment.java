/*
 * Shows the outcome of grabbing a red packet in a full-screen dialog; the arguments carry the
 * packet model, the grabbed amount as a string and a failure message. onCreate reads them, and
 * onViewCreated picks win or lose images and text from the parsed amount and starts an endless
 * rotation of the background image. The rotation is paused in onPause, resumed in onResume and
 * ended on dismiss and destroy. The detail view asks the parent LiveHkFragment to show the
 * packet's details and then dismisses.
 */
package com.valmetor.yixiulive.fragment;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.RedPacketMsgModel;

/**
 * Description:抢红包页面
 */
public class RedPacketFragment extends DialogFragment {
    private final String TAG = RedPacketFragment.class.getSimpleName();

    private SimpleDraweeView avatarView;

    private ImageView bgImage;

    private ImageView closeView;

    private ImageView resultImage;

    private TextView rushCountView;

    private TextView failView;

    private View detailView;

    private RedPacketMsgModel packetModel;

    /**
     * Grabbed amount parsed from the rush_diamond argument; it stays 0, the lose case, when the
     * argument is absent or not an integer.
     */
    private int rushCount = 0;

    private String failMessage = "";

    private ObjectAnimator rotateAnimator;
    public static String KEY_PACKET_MSG = "red_packet_msg";
    public static String KEY_RUSH_DIAMOND = "rush_diamond";
    public static String KEY_FAIL_RESULT = "fail_result";
    /**
     * The amount travels as a string and is parsed only in onCreate.
     */
    public static RedPacketFragment newInstance(RedPacketMsgModel packetMsgModel, String rushDiamond, String failResult) {

        Bundle args = new Bundle();
        args.putParcelable(KEY_PACKET_MSG, packetMsgModel);
        args.putString(KEY_RUSH_DIAMOND, rushDiamond);
        args.putString(KEY_FAIL_RESULT, failResult);
        RedPacketFragment fragment = new RedPacketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        if (getArguments() != null) {
            packetModel = getArguments().getParcelable(KEY_PACKET_MSG);
            try {
                // Integer.parseInt throws NumberFormatException for null too, so a missing key and
                // text like "1.5" both leave rushCount at 0, while "12" gives 12.
                rushCount = Integer.parseInt(getArguments().getString(KEY_RUSH_DIAMOND));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            failMessage = getArguments().getString(KEY_FAIL_RESULT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window size is set on each resume, once the dialog's window exists; getAttributes
        // returns a WindowManager.LayoutParams, so casting back is valid.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;// 也可以写-1
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Touches outside the dialog don't dismiss it; the close and detail views do.
        getDialog().setCanceledOnTouchOutside(false);

        if (rotateAnimator != null && rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redpacket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bgImage = view.findViewById(R.id.iv_result_bg);
        avatarView = view.findViewById(R.id.sdv_avatar);
        resultImage = view.findViewById(R.id.iv_result);
        rushCountView = view.findViewById(R.id.tv_rush_count);
        detailView = view.findViewById(R.id.view_detail);
        closeView = view.findViewById(R.id.iv_close);
        failView = view.findViewById(R.id.tv_fail);

        // The parent fragment must be a LiveHkFragment, or the cast in this handler fails; the
        // dialog is dismissed after the parent is told which packet to show.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveHkFragment) getParentFragment()).showRedPacketDetail(packetModel.red_packet_id);
                RedPacketFragment.this.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketFragment.this.dismiss();
            }
        });

        // packetModel comes from the arguments and must not be null here.
        avatarView.setImageURI(packetModel.avatar);
        failView.setText(failMessage);
        rushCountView.setText(String.valueOf(rushCount));
        // Any amount above 0 shows the win images and the count, so "5" gives 5 on a win
        // background; 0 or less shows the lose image and the failure text instead.
        if (rushCount > 0) {
            rushCountView.setVisibility(View.VISIBLE);
            bgImage.setImageResource(R.drawable.hb_light_1);
            resultImage.setImageResource(R.drawable.hb_win);
            rushCountView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
        } else {
            bgImage.setImageResource(R.drawable.hb_light_2);
            rushCountView.setVisibility(View.GONE);
            resultImage.setImageResource(R.drawable.hb_lose);
            rushCountView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        }

        // One full turn every 2000 ms at constant speed, repeating until ended.
        rotateAnimator = ObjectAnimator.ofFloat(bgImage, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(2000);//设置动画时间
        rotateAnimator.setInterpolator(new LinearInterpolator());//动画时间线性渐变
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);//动画无限循环
        rotateAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the current angle so onResume can continue the turn from there.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.pause();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ending the animator on dismiss stops the endless loop; onDestroy then finds it no longer
        // started and keeps the reference.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.end();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A still-running animator is ended here and its reference dropped.
        if (rotateAnimator.isStarted()) {
            rotateAnimator.end();
            rotateAnimator = null;
        }
    }
}
