/*
 * Builds a clickable list row from a layout with an icon, a title, a right-hand value text and a
 * divider, set up from XML attributes. getLayoutId and initView override hooks of the base class.
 * initView reads the attributes and applies them to the four child views, which
 * RippleItemView_ViewBinding must have bound before it runs. setRightValue changes the value text
 * afterwards.
 */
package com.valmetor.yixiulive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.widget.base.BaseRelativeLayout;

/**
 * 水波纹实现一个带小图标、标题、右边文字、带分割线控件
 */

public class RippleItemView extends BaseRelativeLayout {

    //左图标资源
    int leftIconId;
    //左文字内容
    String leftText;
    //右文字内容
    String rightText;
    //是否显示最右箭头
    boolean isVisibleArrow;
    //是否显示分割线
    boolean isVisibleDivider;
    //左文字颜色
    int leftTextColor;
    //左文字大小
    int leftTextSize;
    //右文字颜色
    int rightTextColor;
    //右文字大小
    int rightTextSize;
    //是否设置自动电话链接
    boolean enableAutoLinkPhone;

    @BindView(R.id.iv_icon)
    ImageView mLeftIcon;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.view_divider)
    View divider;
    @BindView(R.id.tv_end_value)
    TextView mTvEndValue;

    public RippleItemView(Context context) {
        super(context);
    }

    public RippleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_ripple_item;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RippleItemView);
        // -1 marks an unset icon, so the layout's own image stays.
        leftIconId = array.getResourceId(R.styleable.RippleItemView_leftIcon, -1);
        leftText = array.getString(R.styleable.RippleItemView_leftText);
        rightText = array.getString(R.styleable.RippleItemView_rightText);
        isVisibleArrow = array.getBoolean(R.styleable.RippleItemView_isVisibleArow, false);
        isVisibleDivider = array.getBoolean(R.styleable.RippleItemView_isVisibleDivider, true);
        leftTextColor = array.getColor(R.styleable.RippleItemView_leftTextColor, ContextCompat.getColor(context, R.color.colorPrimaryText));
        // Sizes are read in pixels, defaulting to dp2px(14) and dp2px(12), then passed through
        // px2dp. setTextSize(float) treats the result as scaled pixels.
        leftTextSize = px2dp(array.getDimensionPixelSize(R.styleable.RippleItemView_leftTextSize, dp2px(14)));
        rightTextColor = array.getColor(R.styleable.RippleItemView_rightTextColor, ContextCompat.getColor(context, R.color.colorPrimaryText));
        rightTextSize = px2dp(array.getDimensionPixelSize(R.styleable.RippleItemView_rightTextSize, dp2px(12)));
        enableAutoLinkPhone = array.getBoolean(R.styleable.RippleItemView_enableAutoLinkPhone, false);

        // The array is recycled once every attribute is read and must not be used after this.
        array.recycle();
        if (leftIconId != -1){
            mLeftIcon.setImageResource(leftIconId);
        }
        mTvTitle.setText(leftText);
        mTvTitle.setTextSize(leftTextSize);
        mTvTitle.setTextColor(leftTextColor);
        if (isVisibleArrow){
            // The arrow is the value text's right compound drawable, so it needs no view of its
            // own.
            Drawable rightDrawable=getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp);
            mTvEndValue.setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null);
        }
        // INVISIBLE rather than GONE keeps the divider's space, so the row height does not change.
        divider.setVisibility(isVisibleDivider ? VISIBLE : INVISIBLE);
        mTvEndValue.setTextSize(rightTextSize);
        mTvEndValue.setTextColor(rightTextColor);

        if (enableAutoLinkPhone){
            // The mask links email addresses as well as phone numbers.
            mTvEndValue.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        }

        // An empty or missing attribute keeps the text from the layout.
        if (!TextUtils.isEmpty(rightText)){
            mTvEndValue.setText(rightText);
        }
        // Clickable, so the ripple background gets the pressed state even without a click
        // listener.
        setClickable(true);
        setBackgroundResource(R.drawable.bg_ripple_item);

    }

    public void setRightValue(String text){
        // Replaces the value text even when it is empty or null, unlike initView.
        mTvEndValue.setText(text);
    }

}
