/*
 * Collects a star score and a text comment in a full-screen dialog, and passes both to the
 * registered listener only when both are present. The constructor inflates the layout and wires
 * the cancel and commit views to onClick. A click either dismisses the dialog, shows a toast for a
 * missing field, or calls CommenceListener.onCommenceSubmit and then dismisses. The listener can
 * be set at any time before commit; without one, a valid commit just closes the dialog.
 */
package com.valmetor.yixiulive.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.common.HkToast;

public class CommenceDialog extends Dialog implements View.OnClickListener{
    private TextView cancelView;
    private TextView commitView;
    private StarRateBar rateBar;
    private EditText commenceEdit;
    private CommenceListener listener;

    public CommenceDialog(Context context) {
        this(context, R.style.JingYu_Theme_CommenceDialog);
    }

    public CommenceDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_commence_dialog);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Panning instead of resizing keeps the full-screen layout fixed when the keyboard
            // opens, shifting the window so the focused comment field stays visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        cancelView = findViewById(R.id.tv_cancel);
        commitView = findViewById(R.id.tv_commit);
        rateBar = findViewById(R.id.srb);
        commenceEdit = findViewById(R.id.ed_commence);

        cancelView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        }

        if (v == commitView) {
            int score = rateBar.getFull();
            String commence = commenceEdit.getText().toString();
            // The score is checked first, so with both fields empty only the rating toast appears,
            // and a zero score counts as no rating. The dialog stays open after either toast so
            // the user can correct the input.
            if (score == 0) {
                HkToast.create(getContext(), "请给MV评分",2000).show();
            } else if (commence == null || TextUtils.isEmpty(commence)) {
                HkToast.create(getContext(), "请填写MV评论", HkToast.Duration.SHORT).show();
            } else {
                if (listener != null) {
                    listener.onCommenceSubmit(score, commence);
                }
                dismiss();
            }
        }
    }

    public void setCommenceListener(CommenceListener listener) {
        this.listener = listener;
    }

    public interface CommenceListener {
        void onCommenceSubmit(int score, String content);
    }
}
