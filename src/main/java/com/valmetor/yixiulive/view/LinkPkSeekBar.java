/*
 * Two opposed bars split a fixed total width in proportion to the left and right gift totals, with
 * a label above each showing its value. initView reads the two image widths after layout and, one
 * second later, stores their sum as totalWidth and redraws. addValues, setLeftValue, setRightValue
 * and reset each change the totals and then call invalidateProgress, which resizes the images
 * through their layout params. totalWidth has to be captured before the first resize, because
 * after that each image's width follows the values.
 */
package com.valmetor.yixiulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

/**
 * 连麦PK礼物数值对立形式进度条<br>
 */

public class LinkPkSeekBar extends BaseRelativeLayout {
    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.iv_left)
    ImageView mIvLeft;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    final String tag = LinkPkSeekBar.class.getSimpleName();

    /**
     * totalWidth is the pixel width shared by both images; 0 means it is not known yet.
     */
    private int totalWidth        = 0;
    private int leftWidth        = 0;
    private int rightWidth        = 0;
    private int leftValue        = 0;
    private int rightValue        = 0;

    public LinkPkSeekBar(final Context context) {
        super(context);
    }

    public LinkPkSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_seekbar_link_pk;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mIvLeft.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays the read until after layout, so getWidth returns the laid-out
                // width rather than 0.
                leftWidth = mIvLeft.getWidth();
            }
        });
        mIvRight.post(new Runnable() {
            @Override
            public void run() {
                rightWidth = mIvRight.getWidth();
            }
        });
        // The delay lets both posted reads run first; the sum then replaces any fallback width
        // that invalidateProgress set earlier.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                totalWidth = leftWidth + rightWidth;
                invalidateProgress();
            }
        }, 1000);
    }

    /**
     * The arguments are deltas added to the running totals, not new totals.
     */
    public void addValues(int leftValue, int rightValue) {
        JsonUtils.log("更新礼物数值:" + "left_" + leftValue + "right_" + rightValue + "leftValue_" + this.leftValue + "rightValue_" + this.rightValue);
        this.leftValue += leftValue;
        this.rightValue += rightValue;
        invalidateProgress();
    }

    public void setLeftValue(int leftValue) {
        JsonUtils.log("本地送礼更新礼物数值(leftValue):" + leftValue);
        this.leftValue = leftValue;
        invalidateProgress();
    }
    public void setRightValue(int rightValue) {
        JsonUtils.log("本地送礼更新礼物数值(rightValue):" + rightValue);
        this.rightValue = rightValue;
        invalidateProgress();
    }

    /**
     * 重置进度条
     */
    public void reset(){
        leftValue = 0;
        rightValue = 0;
        // The totals are already 0 here, so adding 0 and 0 only redraws through
        // invalidateProgress.
        addValues(leftValue,rightValue);
    }

    public void invalidateProgress() {

        int totalValue = leftValue + rightValue;
        mTvLeft.setText("我"+leftValue);
        mTvRight.setText(rightValue + "对方");
        JsonUtils.log("invalidateProgress：刷新进度条数值成功");
        // If the delayed measurement has not run yet, the current image widths are used; if they
        // are still 0, the labels are updated but the bars are left unchanged.
        if (totalWidth == 0) {
            JsonUtils.log("invalidateProgress：mWidth==0,使用默认长度");
            totalWidth = mIvLeft.getWidth() + mIvRight.getWidth();
        }
        if (totalWidth == 0) {
            return;
        }
        if (totalValue == 0) {
            JsonUtils.log("invalidateProgress：totalValue == 0");
            // With no gifts on either side, each bar gets half, for example 200 px each out of
            // 400.
            mIvLeft.getLayoutParams().width = (int) (totalWidth * 0.5f);
            mIvLeft.setLayoutParams(mIvLeft.getLayoutParams());
            mIvRight.getLayoutParams().width = (int) (totalWidth * 0.5f);
            mIvRight.setLayoutParams(mIvRight.getLayoutParams());

        } else {
            // Example: left 30, right 10 and totalWidth 400 give a left width of 0.75 × 400 = 300
            // and a right width of 100; a side at 0 is raised to 1 px, so the two widths can add
            // up to 1 px more than totalWidth.
            int leftWidth = (int) (leftValue * 1.0f / totalValue * totalWidth);
            if (leftWidth <= 0) {
                leftWidth = 1;
            }
            mIvLeft.getLayoutParams().width = leftWidth;
            mIvLeft.setLayoutParams(mIvLeft.getLayoutParams());

            int rightWidth = (int) (rightValue * 1.0f / totalValue * totalWidth);
            if (rightWidth <= 0) {
                rightWidth = 1;
            }

            mIvRight.getLayoutParams().width = rightWidth;
            mIvRight.setLayoutParams(mIvRight.getLayoutParams());
            JsonUtils.log("invalidateProgress：刷新进度条长度成功");
        }
    }


}
