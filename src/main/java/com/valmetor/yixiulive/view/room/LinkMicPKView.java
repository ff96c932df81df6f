/*
 * Shows a PK between two hosts, with a seek bar of left (the room's anchor) and right ticket
 * totals, a countdown and a punishment title. Call setFragment before updateHosts, and call
 * updateHosts before show, because updateHosts reads liveFragment and show reads currentHost. Once
 * the punishing flag is set, ticket increments and direct value updates are ignored until show
 * again finds the PK running with at least a second left. updateResult does not check the flag and
 * rewrites the bar from the final tallies.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.model.LinkMicPKHost;
import com.valmetor.yixiulive.model.LinkMicPkResult;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.LinkPkSeekBar;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;
import com.valmetor.yixiulive.view.widget.CountDownText;

/**
 * 连麦PK 结束倒计时 和 收礼数显示
 */

public class LinkMicPKView extends BaseRelativeLayout {

    @BindView(R.id.tv_count_down_time)
    CountDownText mCountDownText;
    @BindView(R.id.link_pk_seekBar)
    LinkPkSeekBar linkPkSeekBar;
    @BindView(R.id.tv_punish)
    TextView mTvPunish;

    private final String tag = "LinkMic";

    private LinkMicPKHost currentHost;

    private int leftTicket = 0;
    private int rightTicket = 0;
    private LinkMicPKHost otherHost;
    private LiveHkFragment liveFragment;

    public LinkMicPKView(Context context) {
        super(context);
    }

    public LinkMicPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_layout_linkmic_pk;
    }

    public void setFragment(LiveHkFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    /**
     * 收到主播(host) 信息后 刷新
     */

    public void updateHosts(LinkMicPKHost host1, LinkMicPKHost host2) {
        // The host whose uid matches the anchor becomes currentHost, so the left side is the room
        // being watched. If neither host matches, host2 is treated as current.
        if (host1.uid.equals(liveFragment.getAnchorUid())) {          // 当前群id 和 收到的主播id 相同，为当前主播， 左侧进度
            currentHost = host1;
            otherHost = host2;
        } else {
            currentHost = host2;
            otherHost = host1;
        }

        // The two host ticket strings are parsed and handed to the bar as its left and right
        // values.
        leftTicket = JsonUtils.parseIntSafe(currentHost.ticket);
        rightTicket = JsonUtils.parseIntSafe(otherHost.ticket);
        linkPkSeekBar.addValues(leftTicket, rightTicket);
    }

    /**
     * 根据行为 刷新 进度
     */
    public void updateIncreaseTicket(LinkMicPKHost extensionVo) {
        // A gift for the current host adds to the left side, and any other gift adds to the right.
        // Example: an increase_ticket of 50 for the other host calls addValues(0, 50).
        if(!punishing){
            if (extensionVo.isCurrentHostGift)
                linkPkSeekBar.addValues(extensionVo.increase_ticket, 0);
            else {
                linkPkSeekBar.addValues(0, extensionVo.increase_ticket);
            }
        }
    }

    /**
     * 更新进度条数值
     */
    public void updateSeekBarValue(int val, boolean showLeft) {
        // Ignored while punishing. showLeft picks which side receives val.
        if(!punishing){
            if (showLeft) {
                linkPkSeekBar.setLeftValue(val);
            } else {
                linkPkSeekBar.setRightValue(val);
            }
        }
    }

    /**
     * 用最终结果的票数重写进度条
     */
    public void updateResult(LinkMicPkResult pkResult) {
        // A null result is ignored. reset runs before addValues, so the bar holds only ticket_a
        // and ticket_b. If either string fails to parse, the failure is logged and the bar stays
        // as reset left it.
        if (pkResult != null) {
            try {
                linkPkSeekBar.reset();
                linkPkSeekBar.addValues(Integer.parseInt(pkResult.ticket_a), Integer.parseInt(pkResult.ticket_b));
            } catch (Exception e) {
                JsonUtils.log("重写入PKSeekbar进度失败");
            }
        }
    }

    /**
     * 显示倒计时和进度
     */

    @Override
    public void show() {
        // Does nothing until updateHosts has supplied host data.
        if (currentHost != null) {
            if (currentHost.process != null && currentHost.process.equals("3")) {// PK 3惩罚期
                punishing = true;
                mTvPunish.setText(currentHost.punish_title);
                mTvPunish.setVisibility(VISIBLE);

                // Start times are in seconds and durations are converted to ms. Example: a
                // punish_duration of "60" that started 40 s ago leaves 60000 − 40000 = 20000 ms.
                int remainTime = Integer.parseInt(currentHost.punish_duration) * 1000;
                // 需要根据 开始时间 和 持续时间 和 当前时间 剩余时间
                // 当前时间 - 开始时间 = 已经过了的时间 , 持续时间 - 已经过了的时间 = 剩余时间

                if (!TextUtils.isEmpty(currentHost.punish_start)) {
                    long startMillis = Long.parseLong(currentHost.punish_start) * 1000;
                    long now = System.currentTimeMillis();
                    int elapsed = (int) (now - startMillis);
                    remainTime = remainTime - elapsed;
                    Log.e(tag, "show: " + now + " / " + startMillis + " / " + remainTime);
                }
                // Less than a second left is clamped to zero, so the countdown never starts from a
                // negative value.
                if (remainTime < 1000) {
                    punishing = true;
                    remainTime = 0;
                }


                mCountDownText.setPunishTime(remainTime, 1000);
                mCountDownText.start();
            } else {
                punishing = false;
                // Same computation for the PK phase. Example: a duration of "300" that started 290
                // s ago leaves 10000 ms.
                int remainTime = Integer.parseInt(currentHost.duration) * 1000;
                // 需要根据 开始时间 和 持续时间 和 当前时间 剩余时间
                // 当前时间 - 开始时间 = 已经过了的时间 , 持续时间 - 已经过了的时间 = 剩余时间

                if (!TextUtils.isEmpty(currentHost.start_time)) {
                    long startMillis = Long.parseLong(currentHost.start_time) * 1000;
                    long now = System.currentTimeMillis();
                    int elapsed = (int) (now - startMillis);
                    remainTime = remainTime - elapsed;
                    Log.e(tag, "show: " + now + " / " + startMillis + " / " + remainTime);
                }

                // Less than a second left in the PK phase also sets punishing, so ticket updates
                // stop being applied.
                if (remainTime < 1000) {
                    punishing = true;
                    remainTime = 0;
                }


                mCountDownText.setPkTime(remainTime, 1000);
                mCountDownText.start();    // pk 开始进入倒计时PK 状态
            }

            setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void refresh() {
        show();
    }

    /**
     * Checked because the field becomes null once the binding's unbind has run.
     */
    public void cancelCountDown() {
        if (mCountDownText != null)
            mCountDownText.cancel();
    }

    /**
     * Set by show and startPunishCountDown, and read by updateIncreaseTicket and
     * updateSeekBarValue. Only show's PK branch sets it back to false.
     */
    private boolean punishing = false;

    /**
     * 进入惩罚期
     */
    public void startPunishCountDown() {
        // Restarts the countdown from the full punish_duration rather than from a start time.
        // currentHost must be non-null.
        JsonUtils.log("pk 倒计时结束 ，有惩罚则进入");
        punishing = true;
        mCountDownText.cancel();
        mCountDownText.setPunishTime(JsonUtils.parseIntSafe(currentHost.punish_duration) * 1000, 1000);
        mCountDownText.start();
        mTvPunish.setText(currentHost.punish_title);
        mTvPunish.setVisibility(VISIBLE);
    }

    /**
     * After the hosts are cleared, show does nothing until updateHosts runs again. The punishing
     * flag and the countdown are left unchanged.
     */
    public void reset() {
        currentHost = null;
        otherHost = null;
        linkPkSeekBar.reset();
        mTvPunish.setVisibility(GONE);
    }


}
