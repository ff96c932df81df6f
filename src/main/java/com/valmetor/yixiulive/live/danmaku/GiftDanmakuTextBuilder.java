package com.valmetor.yixiulive.live.danmaku;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.valmetor.yixiulive.model.BigGiftDanmakuModel;
import com.valmetor.yixiulive.model.GiftListModel;
import com.valmetor.yixiulive.utils.SpanUtils;

/**
 * 功能描述：礼物danmaku text builder
 */
public class GiftDanmakuTextBuilder {
    private static String tag = "";
    private static GiftListModel giftList = null;

    private GiftDanmakuTextBuilder() {

    }

    /**
     * Holder-class idiom: the instance is created on the first call, and JVM class initialization
     * makes that creation thread-safe.
     */
    public final static GiftDanmakuTextBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * giftDanmaku:  用户昵称 + :  + 给 + 主播昵称 + 送了 + 赠送数量 + 个 + 礼物名称
     *
     * @param danmakuModel danmakuModel
     * @return SpannableStringBuilder
     */
    public SpannableStringBuilder buildGiftText(BigGiftDanmakuModel danmakuModel) {
        String tempText = danmakuModel.getUser_nickname() + " : " + "给" + danmakuModel.getAnchor_nickname() + "送了" + danmakuModel.getIncreaseNum() + "个" + danmakuModel.getGiftTitle();
        // Both halves are cut at the ':' inserted above, located by the user nickname's length.
        // For example, "Ann : 给Bo送了3个Rose" splits into "Ann " and "
        // 给Bo送了3个Rose", with the spaces kept.
        int colonIndex = String.valueOf(danmakuModel.getUser_nickname()).length() + 1;
        String senderStr = tempText.substring(0, colonIndex);
        String contentStr = tempText.substring(colonIndex + 1);

        // Sender in white and gift content in cyan. The colon cut out above is appended back
        // between them.
        return new SpanUtils()
                .append(senderStr).setForegroundColor(Color.WHITE).append(":").append(contentStr).setForegroundColor(Color.CYAN).create();

    }

    private static class InstanceHolder {
        private static final GiftDanmakuTextBuilder INSTANCE = new GiftDanmakuTextBuilder();
    }
}
