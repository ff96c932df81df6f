/*
 * Shows a centered dialog, three quarters of the screen wide, with a styled message about an
 * insufficient balance and a recharge button that launches MoneyRechargeActivity for targetUserId.
 */
package com.valmetor.yixiulive.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MoneyRechargeActivity;
import com.valmetor.yixiulive.utils.SpanUtils;

public class DialogGuardRecharge extends DialogFragment {
    private TextView contentView, rechargeButton;
    /**
     * Empty until setTargetUserId is called; DialogGuardFragment sets it only when its host id is
     * non-null.
     */
    private String targetUserId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onResume() {
        // The dialog window exists by onResume, so it is sized here, e.g. a 1080-pixel-wide
        // display gives a width of 810.
        Window window = getDialog().getWindow();
        Point point = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(point);
        window.setLayout((int) (point.x * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_guard_recharge, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        // The message is built as one span: colored text, then the diamond drawable inline, then
        // the rest of the text.
        contentView.setText(new SpanUtils()
                .setForegroundColor(Color.parseColor("#1D324B"))
                .append("您的当前鱼丸")
                .appendImage(ContextCompat.getDrawable(getContext(), R.drawable.ic_my_diamonds_1))
                .append("余额不足，\n需要立即充值").create());
        rechargeButton = (TextView) view.findViewById(R.id.tv_recharge);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at click time, so it only needs to be set before the user taps
                // recharge.
                MoneyRechargeActivity.launch(getContext(), targetUserId);
            }
        });
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
