/*
 * Shows a prize message built from a model that the caller must pass to setPrizeModel before the
 * view is created. Two parts of the message are coloured yellow, and a tap on the background or on
 * the close button dismisses the dialog.
 */
package com.valmetor.yixiulive.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.IntGiftPrizeModel;

public class IntGiftPrizeDialog extends DialogFragment implements View.OnClickListener {

    TextView messageText;
    ImageView backgroundImage;
    ImageView closeButton;

    IntGiftPrizeModel prizeModel;

    public void setPrizeModel(IntGiftPrizeModel prizeModel) {
        this.prizeModel = prizeModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own images show around
        // the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.int_gift_prize_dialog, container, false);
        messageText = (TextView) view.findViewById(R.id.textView);
        backgroundImage = (ImageView) view.findViewById(R.id.bg);
        closeButton = (ImageView) view.findViewById(R.id.close);

        // The title, count and diamond fields are Strings, since their lengths are used below to
        // place the colour spans.
        String message = String.format("您是%s的第%s位送出者\n系统奖励您%s鱼丸", prizeModel.giftTitle, prizeModel.giftCount, prizeModel.diamond);
        SpannableStringBuilder spanStr = new SpannableStringBuilder(message);
        // The span starts just after the title, skipping the two-character prefix, and ends after
        // the count. For a 3-character title and count "12" it covers indexes 5 to 8: the two
        // characters after the title, then "12".
        spanStr.setSpan(new ForegroundColorSpan(0xFFFFDD20), prizeModel.giftTitle.length() + 2, 4 + prizeModel.giftCount.length() + prizeModel.giftTitle.length(), Spanned.SPAN_COMPOSING);
        // This colours the diamond value, which ends just before the message's final two
        // characters. With diamond "100" and a message of length L, it covers L-5 to L-2.
        spanStr.setSpan(new ForegroundColorSpan(0xFFFFDD20), message.length() - 2 - prizeModel.diamond.length(), message.length() - 2, Spanned.SPAN_COMPOSING);
        messageText.setText(spanStr);

        // A tap on the background image or the close button closes the dialog.
        backgroundImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
