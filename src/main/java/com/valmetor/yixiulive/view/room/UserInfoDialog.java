/*
 * Shows a live-room dialog with the profile of a tapped user and, depending on the viewer's own
 * room role, a sheet to manage or report that user. The host must call setUserRank and
 * setLiveFragment before the view is created, because onViewCreated builds the menu from the
 * rank's uid, the fragment's anchor uid and room role, and the shared UserManagerModel lists. The
 * profile comes from a server request, and the dialog switches among loading, content and error
 * panes as it runs. Menu picks go to TIM group calls for admin and mute changes, or to server
 * requests for reporting and kicking. Their success callbacks update the shared manager, forbid
 * and black lists, so the next menu build sees the change.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.fragment.LivePushFragment;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.live.upload.LiveChatManager;
import com.valmetor.yixiulive.model.CustomShotOffMessage;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.UserManagerModel;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetItem;
import com.valmetor.yixiulive.view.actionsheet.ActionSheetView;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.TIMCallBack;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoDialog extends DialogFragment implements View.OnClickListener, ActionSheetView.ActionSheetListener {

    /**
     * Pending server calls, one per kind. Each starter method cancels the previous request of its
     * kind before queueing a new one, and onDestroy cancels whatever is still pending.
     */
    private Request userInfoRequest;
    private Request followRequest;
    private Request reportRequest;
    private Request kickRequest;

    private TextView followView;
    private TextView homepageView;

    private BottomSheetLayout bottomSheetLayout;

    private TextView reportTextView;

    /**
     * Null until the profile request returns state 0 with parsable data. The homepage click,
     * toggleFollow and the TIM actions read uid from it.
     */
    private UserInfo userInfo;

    private View containerView;
    private View contentView;
    private View loadingView;
    private View errorView;
    private ProgressWheel progressWheel;

    private ImageView medalView;

    private SimpleDraweeView userHeadView;
    private SimpleDraweeView levelView;
    private SimpleDraweeView contributorHeadView;
    private SimpleDraweeView manageHeadView;

    private TextView userNameView;
    private ImageView genderView;
    private ImageView levelIconView;
    private ImageView avatarBorderView;
    private TextView signatureView;
    private ImageView guardView;
    private ImageView privilegeView;
    private LinearLayout levelBadgeLayout;
    private TextView levelNumberView;

    private ActionSheetView actionSheetView;
    private LiveHkFragment liveFragment;
    /**
     * The tapped user as handed in by the host. buildManageMenu and the admin callbacks overwrite
     * its role field, and its uid drives every request and list lookup.
     */
    private UserRank userRank;
    /**
     * Items of the sheet currently on display; buildManageMenu replaces this list and
     * buildReportMenu clears and refills it.
     */
    private List<ActionSheetItem> actionItems;

    /**
     * Shared with the live fragment. Its manager, forbid and black lists are read to choose menu
     * entries and are changed in place by the success callbacks.
     */
    private UserManagerModel managerModel;

    /**
     * The arguments bundle stays empty. All inputs come through setUserRank and setLiveFragment,
     * which must be called before the dialog is shown.
     */
    public static UserInfoDialog newInstance() {

        Bundle args = new Bundle();

        UserInfoDialog fragment = new UserInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setUserRank(UserRank userRank) {
        this.userRank = userRank;
    }

    /**
     * Also takes the fragment's UserManagerModel, so the fragment has to be ready to supply it
     * when this is called.
     */
    public void setLiveFragment(LiveHkFragment liveFragment) {
        this.liveFragment = liveFragment;
        managerModel = this.liveFragment.getUserManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.HoKan_Theme_RoomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog can be cancelled by back press and by touches outside its window. Touches on
        // the full-screen container are handled below.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        bottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottom_sheet_layout);
        contentView = view.findViewById(R.id.rl_content);
        loadingView = view.findViewById(R.id.rl_loading);
        errorView = view.findViewById(R.id.rl_error);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        reportTextView = (TextView) view.findViewById(R.id.tv_report);
        medalView = (ImageView) view.findViewById(R.id.iv_user_medal);
        userHeadView = (SimpleDraweeView) view.findViewById(R.id.sdv_user_head);
        levelView = (SimpleDraweeView) view.findViewById(R.id.sdv_user_level);
        contributorHeadView = (SimpleDraweeView) view.findViewById(R.id.sdv_contributor_head);
        manageHeadView = (SimpleDraweeView) view.findViewById(R.id.sdv_manage_head);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        genderView = (ImageView) view.findViewById(R.id.iv_user_gender);
        levelIconView = (ImageView) view.findViewById(R.id.iv_user_level);
        avatarBorderView = (ImageView) view.findViewById(R.id.ivAvatarBorder);
        signatureView = (TextView) view.findViewById(R.id.tv_user_signature);
        followView = (TextView) view.findViewById(R.id.tv_action_follow);
        homepageView = (TextView) view.findViewById(R.id.tv_action_homepage);
        guardView = (ImageView) view.findViewById(R.id.iv_user_guard);
        privilegeView = (ImageView) view.findViewById(R.id.iv_user_privilege);
        levelBadgeLayout = (LinearLayout) view.findViewById(R.id.fl_level_badge);
        levelNumberView = (TextView) view.findViewById(R.id.tv_level_number);


        reportTextView.setOnClickListener(this);
        followView.setOnClickListener(this);
        homepageView.setOnClickListener(this);
        errorView.setOnClickListener(this);
        // These are built again at once by buildManageMenu, which creates its own list and sheet.
        actionItems = new ArrayList<ActionSheetItem>();
        actionSheetView = new ActionSheetView(getContext());
        actionSheetView.setActionSheetListener(this);
        actionSheetView.setActionSheetTitle(getContext().getString(R.string.user_info_manage));
        containerView = view.findViewById(R.id.container);
        // A touch reaches this listener only if no child consumed it. Because contentView consumes
        // every event, only a press outside the content card dismisses the dialog. Returning false
        // still lets the container handle the rest of the gesture.
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The order matters. The menu needs userRank and managerModel but not the profile, and the
        // loading pane must be visible before the request starts.
        buildManageMenu();
        showLoading();
        loadUserInfo();
    }

    /**
     * A level that is not a decimal integer string is treated as level 0.
     */
    private static int levelOf(UserInfo userInfo) {
        try {
            return Integer.parseInt(userInfo.level);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Picks a badge and icon tier by powers of four and lights icon children by the quotient. For
     * example, level 37 lands in 16..63, giving sun icons and 37/16 = 2, so only child 1 is
     * selected (1 < 2). Children start at index 1, and index 0 is left untouched. Levels below 0
     * or at 1024 and above keep the first-tier drawables and select no icons. The number shown is
     * the raw level string, not the parsed value.
     */
    private void showLevelBadge(UserInfo userInfo) {
        int level = levelOf(userInfo);
        levelNumberView.setText(userInfo.level);
        int badge = R.drawable.grade_ic_2_1;
        int star = R.drawable.grade_ic_star_selector;
        if (level >= 0 && level < 4) {
            badge = R.drawable.grade_ic_2_1;
            star = R.drawable.grade_ic_star_selector;
            level = level / 1;
        } else if (4 <= level && level < 16) {
            badge = R.drawable.grade_ic_2_2;
            star = R.drawable.grade_ic_moon_selector;
            level = level / 4;
        } else if (16 <= level && level < 64) {
            badge = R.drawable.grade_ic_2_3;
            star = R.drawable.grade_ic_sun_selector;
            level = level / 16;
        } else if (64 <= level && level < 256) {
            badge = R.drawable.grade_ic_2_4;
            star = R.drawable.grade_ic_crown1_selector;
            level = level / 64;
        } else if (256 <= level && level < 1024) {
            badge = R.drawable.grade_ic_2_5;
            star = R.drawable.grade_ic_crown2_selector;
            level = level / 256;
        } else {
            level = 0;
        }
        levelBadgeLayout.setBackgroundResource(badge);
        // Every child from index 1 on gets the tier's selector background. setSelected picks its
        // lit or unlit state.
        for (int i = 1; i < levelBadgeLayout.getChildCount(); i++) {
            View child = levelBadgeLayout.getChildAt(i);
            child.setBackgroundResource(star);
            child.setSelected(i < level);
        }
    }

    /**
     * Rebuilt on each tap of reportTextView, so it reflects list changes made by earlier actions.
     * It assigns the tapped user's role from the lists and then picks entries from the viewer's
     * room role. When the viewer is neither anchor (1) nor manager (2), or is a manager looking at
     * a non-viewer, the label becomes report and the report-reason sheet is built instead.
     */
    private void buildManageMenu() {
        actionItems = new ArrayList<ActionSheetItem>();
        actionSheetView = new ActionSheetView(getContext());
        actionSheetView.setActionSheetListener(this);
        actionSheetView.setActionSheetTitle(getContext().getString(R.string.user_info_manage));
        reportTextView.setText(getContext().getString(R.string.user_info_manage));
        // The checks run in sequence. A uid that equals the anchor uid and is also in the manager
        // list ends with role 2, because the manager check runs last to set it. Role 0 is set only
        // when both checks fail.
        if (userRank.uid.equals(liveFragment.getAnchorUid())) {       // 找出主播
            userRank.role = 1;
        }
        if (managerModel.getManagerList().contains(userRank.uid)) {
            userRank.role = 2;
        }
        if (!managerModel.getManagerList().contains(userRank.uid) && !userRank.uid.equals(liveFragment.getAnchorUid())) {            //找出观众
            userRank.role = 0;
        }
        // The anchor's menu offers setting or cancelling manager, depending on the target's role.
        // It adds no manager item for a target with role 1. Mute or unmute follows the forbid
        // list, then report and kick are added.
        if (liveFragment.getRoomRole() == 1) {// 自己是主播
            if (userRank.role == 0) { // 点击的是观众
                actionItems.add(new ActionSheetItem(0, getContext().getString(R.string.user_info_set_manager), ActionSheetItem.ItemType.TypeSetManager));
            }
            if (userRank.role == 2) { // 点击的是管理员
                actionItems.add(new ActionSheetItem(0, getContext().getString(R.string.user_info_cancel_manager), ActionSheetItem.ItemType.TypeCancelManager));
            }
            if (managerModel.getForbidList().contains(userRank.uid)) { //禁言列表中发现了点击的角色
                actionItems.add(new ActionSheetItem(1, getContext().getString(R.string.user_info_cancel_forbid_speaking), ActionSheetItem.ItemType.TypeCacelForbiddenSpeaking));
            } else { //禁言列表中没有发现点击的角色
                actionItems.add(new ActionSheetItem(1, getContext().getString(R.string.user_info_forbid_speaking), ActionSheetItem.ItemType.TypeForbiddenSpeaking));
            }
            actionItems.add(new ActionSheetItem(2, getContext().getString(R.string.user_info_report), ActionSheetItem.ItemType.TypeReport));
            actionItems.add(new ActionSheetItem(3, getContext().getString(R.string.user_info_shot_off), ActionSheetItem.ItemType.TypeShotOffRoom));
            actionSheetView.setActionSheetItemList(actionItems);
        } else if (liveFragment.getRoomRole() == 2) { //自己是管理员
            // A manager gets mute or unmute, kick and report only for plain viewers. Targets with
            // role 1 or 2 get the report sheet directly.
            if (userRank.role == 0) {//没有设置管理员，只有禁言、踢人、举报
                if (managerModel.getForbidList().contains(userRank.uid)) { //禁言列表中发现了点击的角色
                    actionItems.add(new ActionSheetItem(1, getContext().getString(R.string.user_info_cancel_forbid_speaking), ActionSheetItem.ItemType.TypeCacelForbiddenSpeaking));
                } else {//禁言列表中没有发现点击的角色
                    actionItems.add(new ActionSheetItem(1, getContext().getString(R.string.user_info_forbid_speaking), ActionSheetItem.ItemType.TypeForbiddenSpeaking));
                }
                actionItems.add(new ActionSheetItem(3, getContext().getString(R.string.user_info_shot_off), ActionSheetItem.ItemType.TypeShotOffRoom));
                actionItems.add(new ActionSheetItem(2, getContext().getString(R.string.user_info_report), ActionSheetItem.ItemType.TypeReport));
                actionSheetView.setActionSheetItemList(actionItems);
            } else {
                reportTextView.setText(getContext().getString(R.string.user_info_report));
                buildReportMenu();
            }
        } else {
            reportTextView.setText(getContext().getString(R.string.user_info_report));
            buildReportMenu();
        }
    }

    /**
     * Swaps in a fresh sheet holding the four report reasons. The reason's enum name is what
     * reportUser sends.
     */
    private void buildReportMenu() {
        actionSheetView = new ActionSheetView(getContext());
        actionSheetView.setActionSheetListener(this);
        actionItems.clear();
        actionSheetView.setActionSheetTitle("举报原因");
        actionItems.add(new ActionSheetItem(0, "其他", ActionSheetItem.ItemType.Other));
        actionItems.add(new ActionSheetItem(1, "色情", ActionSheetItem.ItemType.Sexy));
        actionItems.add(new ActionSheetItem(2, "政治", ActionSheetItem.ItemType.Politics));
        actionItems.add(new ActionSheetItem(3, "暴力", ActionSheetItem.ItemType.Violence));
        actionSheetView.setActionSheetItemList(actionItems);
    }

    /**
     * Cancels pending requests so their listeners do not fire after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }
        if (reportRequest != null) {
            reportRequest.cancel();
            reportRequest = null;
        }
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        if (kickRequest != null) {
            kickRequest.cancel();
            kickRequest = null;
        }
    }

    /**
     * The checks are independent ifs, but a click matches at most one of the four views.
     */
    @Override
    public void onClick(View v) {
        if (v == reportTextView) {
            // The menu is rebuilt before showing, so roles and list membership changed by earlier
            // actions take effect.
            buildManageMenu();
            bottomSheetLayout.showWithSheetView(actionSheetView);
        }
        if (v == followView) {
            toggleFollow();
        }
        if (v == homepageView) {
            // Opens the profile page with only auth and uid copied into a UserSimpleInfo. This
            // reads userInfo, which is set only after a successful load.
            String auth = userInfo.auth;
            UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
            userSimpleInfo.auth = auth;
            userSimpleInfo.uid = userInfo.uid;
            Intent intent = new Intent(getContext(), UserDetailsActivity.class);
            intent.putExtra("User_Detail", userSimpleInfo);
            getContext().startActivity(intent);
        }
        // A tap on the error pane retries the profile request.
        if (v == errorView) {
            showLoading();
            loadUserInfo();
        }
    }

    /**
     * Exactly one of the three panes is visible at a time, and the wheel spins only while loading.
     */
    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressWheel.stopSpinning();
    }

    private void showLoading() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        progressWheel.spin();
    }

    private void showError() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        progressWheel.stopSpinning();
    }


    /**
     * Every branch is tested in turn against the item type. The final if/else also runs for
     * manager actions: a non-report type goes to the else branch, matches no reason and just
     * closes the sheet. The TIM callbacks then finish after the sheet has closed.
     */
    @Override
    public void onItemClick(View v, ActionSheetItem actionSheetItem) {
        if (liveFragment != null) {
            if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.TypeSetManager) {
                // At most two managers are allowed. With two already in the shared list, a third
                // is refused before any TIM call.
                if (managerModel.getManagerList().size() >= 2) {
                    HkToast.create(getContext(), "最多只能设置2个管理员哦！", HkToast.Duration.SHORT).show();
                    return;
                } else {
                    Log.e("JDOE", liveFragment.getAnchorUid());
                    Log.e("JDOE", userInfo.uid);
                    TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(liveFragment.getGroupId(), userInfo.uid, TIMGroupMemberRoleType.Admin, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            HkToast.create(getContext(), "设置管理员失败:" + desc, HkToast.Duration.SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            // On success, it announces the change to the room, marks the target as
                            // manager locally and adds the uid to the shared list. A push fragment
                            // also refreshes its manager display.
                            liveFragment.sendRoomMessage(TIMElemType.Custom, MessageJsonBuilder.buildSetManagerMessage(liveFragment.getVideoConfig(), liveFragment.getCurrentUser(), userInfo));
                            userRank.role = 2;
                            managerModel.getManagerList().add(userRank.uid);
                            HkToast.create(getContext(), "设置管理员成功", HkToast.Duration.SHORT).show();
                            if (liveFragment instanceof LivePushFragment) {
                                ((LivePushFragment) liveFragment).refreshManagers(userRank.uid);
                            }
                        }
                    });
                }
            }
            if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.TypeCancelManager) {
                TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(liveFragment.getGroupId(), userInfo.uid, TIMGroupMemberRoleType.Normal, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        HkToast.create(getContext(), "取消管理员失败:" + desc, HkToast.Duration.SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        // The uid is removed from the shared list only if present. If it is
                        // absent, a not-found toast is shown instead of the success toast.
                        liveFragment.sendRoomMessage(TIMElemType.Custom, MessageJsonBuilder.buildCancelManagerMessage(liveFragment.getVideoConfig(), liveFragment.getCurrentUser(), userInfo));//再发送一条取消的消息
                        userRank.role = 0;
                        if (managerModel.getManagerList().size() > 0 && managerModel.getManagerList().contains(userRank.uid)) {
                            (managerModel.getManagerList()).remove(userRank.uid);
                            HkToast.create(getContext(), "取消管理员成功", HkToast.Duration.SHORT).show();
                            if (liveFragment instanceof LivePushFragment) {
                                ((LivePushFragment) liveFragment).refreshManagers(userRank.uid);
                            }
                        } else {
                            HkToast.create(getContext(), "管理中未找到该用户", HkToast.Duration.SHORT).show();
                        }
                    }
                });
            }
            if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.TypeForbiddenSpeaking) {
                // Mutes the member for this fixed duration. On success the uid joins the shared
                // forbid list, so the next menu shows the unmute entry.
                TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(liveFragment.getGroupId(), userInfo.uid, 3600000L, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        HkToast.create(getContext(), "禁言失败：" + desc, HkToast.Duration.SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                            liveFragment.sendRoomMessage(TIMElemType.Custom, MessageJsonBuilder.buildForbiddenMessage(liveFragment.getVideoConfig(), liveFragment.getCurrentUser(), userInfo,"0"));
                        if (liveFragment != null) {
                            managerModel.getForbidList().add(userRank.uid);
                        }
                        HkToast.create(getContext(), "禁言成功", HkToast.Duration.SHORT).show();
                    }
                });
            }
            if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.TypeCacelForbiddenSpeaking) {
                // A silence time of zero lifts the mute. The shared forbid list is then updated
                // only if it holds the uid.
                TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(liveFragment.getGroupId(), userInfo.uid, 0L, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        HkToast.create(getContext(), "取消禁言失败：" + desc, HkToast.Duration.SHORT).show();
                    }

                    @Override
                    public void onSuccess() {

                            if (managerModel.getForbidList().size() > 0 && managerModel.getForbidList().contains(userRank.uid)) {
                                (managerModel.getForbidList()).remove(userRank.uid);
                                HkToast.create(getContext(), "取消禁言成功", HkToast.Duration.SHORT).show();
                            } else {
                                HkToast.create(getContext(), "禁言列表未找到该用户", HkToast.Duration.SHORT).show();
                            }

                    }
                });
            }
            //踢出用户发送离开房间消息
            if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.TypeShotOffRoom) {
                if (userInfo == null) {
                    return;
                }
                // The kick first clears the member's mute with a zero silence time, and only on
                // success does it do the real work.
                TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(liveFragment.getGroupId(), userInfo.uid, 0L, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        HkToast.create(getContext(), "踢出用户失败：" + desc, HkToast.Duration.SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        CustomShotOffMessage customShotOffMessage = new CustomShotOffMessage();
                        customShotOffMessage.setMsgType("TIMCustomElem");
                        CustomShotOffMessage.MsgContentBean.DataBean dataBean = new CustomShotOffMessage.MsgContentBean.DataBean();
                        dataBean.setCmdID(String.valueOf(5101));
                        dataBean.setUid(userInfo.uid);
                        CustomShotOffMessage.MsgContentBean msgContentBean = new CustomShotOffMessage.MsgContentBean();
                        msgContentBean.setData(dataBean);
                        customShotOffMessage.setMsgContent(msgContentBean);
                        // The chat manager is sent the JSON of the data bean alone, carrying the
                        // command id and the kicked uid. The wrapper message built above is not
                        // what gets serialized.
                        LiveChatManager.getInstance().sendCustomMessage(new GsonBuilder().create().toJson(dataBean));
                        // The uid goes on the shared black list before the server kick is
                        // confirmed. kickUser passes an empty expire string.
                        managerModel.getBlackList().add(userRank.uid);                   //踢人成功后，把人加入到黑名单中
                        kickUser(liveFragment.getAnchorUid(), HkApplication.getInstance().getCurrentUserId(), userRank.uid, "");
                    }
                });
            }
            // Report from the manage sheet swaps in the reason sheet. Picking a reason there calls
            // reportUser with the literal type "null" and the enum name as reason.
            if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.TypeReport) {
                bottomSheetLayout.dismissSheet();
                buildReportMenu();
                bottomSheetLayout.showWithSheetView(actionSheetView);
            } else {
                if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.Other)
                    reportUser("null", ActionSheetItem.ItemType.Other.toString());
                if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.Sexy)
                    reportUser("null", ActionSheetItem.ItemType.Sexy.toString());
                if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.Politics)
                    reportUser("null", ActionSheetItem.ItemType.Politics.toString());
                if (actionSheetItem.getItemType() == ActionSheetItem.ItemType.Violence)
                    reportUser("null", ActionSheetItem.ItemType.Violence.toString());
                bottomSheetLayout.dismissSheet();
            }

        }
    }

    @Override
    public void onDismiss() {
        bottomSheetLayout.dismissSheet();
    }

    /**
     * Starts the profile fetch for the tapped uid on behalf of the current user. Success needs
     * state 0 and a "data" string that JsonUtils turns into a UserInfo. Any other state, null
     * parse or network error ends in the error pane, which retries on tap.
     */
    private void loadUserInfo() {
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
        ApiClient.addToQueue(userInfoRequest = ApiClient.getInstance().getUserInfo(HkApplication.getInstance().getCurrentUserId(), userRank.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (userInfoRequest != null) {
                    userInfoRequest.cancel();
                    userInfoRequest = null;
                }
                showError();
            }

            public void handleResponse(JSONObject response) {
                // optInt yields 0 when "state" is missing, so a body without that key takes the
                // success path and relies on the data parse.
                int state = response.optInt("state");
                if (state == 0) {
                    userInfo = JsonUtils.fromJson(response.optString("data"), UserInfo.class);
                    if (userInfo != null) {
                        // Binding must come before showContent so the pane appears already filled.
                        bindUserInfo(userInfo);
                        showLevelBadge(userInfo);
                        showContent();
                    } else {
                        onErrorResponse(null);
                    }
                } else {
                    StateCodeMessages.getErrorMessage(state, null);
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * Sends a report on the tapped user. A network error or a non-zero state switches the dialog
     * to the error pane, which hides the profile until a tap on it reloads.
     */
    private void reportUser(String type, String reason) {
        if (reportRequest != null) {
            reportRequest.cancel();
        }
        ApiClient.addToQueue(reportRequest = ApiClient.getInstance().report(HkApplication.getInstance().getCurrentUserId(), userRank.uid, type, reason, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (reportRequest != null) {
                    reportRequest.cancel();
                    reportRequest = null;
                }
                showError();
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    HkToast.create(getContext(), "举报成功", HkToast.Duration.SHORT).show();
                } else {
                    StateCodeMessages.getErrorMessage(state, null);
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * Fills the profile views. Avatar border, medal and gender show only for values that qualify,
     * and views not touched keep their layout defaults. The border index must satisfy 0 < index <
     * avatarBorders.size(), so 0 or an out-of-range value leaves the border hidden. medal "1"
     * picks one icon and any other value except "0" picks the second. sex "0" hides the gender
     * icon, "1" is boy and anything else girl.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (userInfo.avatar_border > 0 && userInfo.avatar_border < PrivilegeLevel.avatarBorders.size())
        {
            avatarBorderView.setImageResource(PrivilegeLevel.getAvatarBorder(userInfo.avatar_border));
            avatarBorderView.setVisibility(View.VISIBLE);
        }
        if (!userInfo.medal.equals("0")) {
            medalView.setImageResource(userInfo.medal.equals("1") ? R.drawable.cz_ic_1 : R.drawable.cz_ic_2);
            medalView.setVisibility(View.VISIBLE);
        }
        userHeadView.setImageURI(ApiClient.getAvatarUrl(userInfo.avatar));
        contributorHeadView.setVisibility(View.GONE);
        manageHeadView.setVisibility(View.GONE);
        userNameView.setText(userInfo.nickname);
        if (userInfo.sex.equals("0")) {
            genderView.setVisibility(View.GONE);
        } else {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(userInfo.sex.equals("1") ? R.drawable.ic_sex_boy : R.drawable.ic_sex_girl);
        }
        int level = levelOf(userInfo);
        levelView.setImageURI("res://" + getContext().getPackageName() + "/" + JsonUtils.getLevelBackground(level));
        levelIconView.setImageBitmap(JsonUtils.getLevelDrawable(getContext(), level).getBitmap());
        // Format 0 means no string resource, so the signature is set as is. An empty signature
        // keeps the layout's text.
        setTextWithFormat(signatureView, 0, userInfo.signature);
        // Only "0" and "1" change the follow label. Any other value leaves the layout text.
        if ("0".equals(this.userInfo.is_follow)) {
            followView.setText("+关注");
        } else if ("1".equals(this.userInfo.is_follow)) {
            followView.setText("已关注");
        }

        Drawable guard = JsonUtils.getGuardDrawable(getContext(), userInfo.getGuard());
        if (guard == null) {
            guardView.setVisibility(View.GONE);
        } else {
            guardView.setVisibility(View.VISIBLE);
            guardView.setImageDrawable(guard);
        }

        Drawable privilege = JsonUtils.getPrivilegeDrawable(getContext(), userInfo.getPrivilege());
        if (privilege == null) {
            privilegeView.setVisibility(View.GONE);
        } else {
            privilegeView.setVisibility(View.VISIBLE);
            privilegeView.setImageDrawable(privilege);
        }
    }

    /**
     * When format is positive it is used as a string resource id with the text as its argument. An
     * empty or null text leaves the view unchanged in both cases.
     */
    private void setTextWithFormat(TextView textView, int format, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (format > 0) {
                textView.setText(getContext().getString(format, text));
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Sends one request, and the server decides whether it follows or unfollows. On state 0 the
     * local is_follow flips between "0" and "1" with the matching label, while other values are
     * left alone. Nothing is sent when liveFragment is null. A failure clears the request and
     * shows a toast only for non-zero states.
     */
    private void toggleFollow() {
        if (followRequest != null) {
            followRequest.cancel();
        }
        if (liveFragment != null) {
            ApiClient.addToQueue(followRequest = ApiClient.getInstance().followUser(HkApplication.getInstance().getCurrentUserId(), userInfo.uid, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (followRequest != null) {
                        followRequest.cancel();
                        followRequest = null;
                    }
                }

                public void handleResponse(JSONObject response) {
                    int state = response.optInt("state");
                    if (state == 0) {
                        if ("0".equals(UserInfoDialog.this.userInfo.is_follow)) {
                            followView.setText("已关注");
                            UserInfoDialog.this.userInfo.is_follow = "1";
                        } else if ("1".equals(UserInfoDialog.this.userInfo.is_follow)) {
                            followView.setText("+关注");
                            UserInfoDialog.this.userInfo.is_follow = "0";
                        }
                    } else {
                        String message = StateCodeMessages.getErrorMessage(state, null);
                        HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                        onErrorResponse(null);
                    }
                }
            }));
        }

    }

    /**
     * Asks the server to remove kickUid from the anchor's room, acting as selfUid. On state 0 it
     * shows a toast and closes the dialog; otherwise it shows the mapped error message and leaves
     * the dialog open.
     */
    private void kickUser(String anchorUid, String selfUid, String kickUid, String expire) {
        if (kickRequest != null) {
            kickRequest.cancel();
        }
        ApiClient.addToQueue(kickRequest = ApiClient.getInstance().kickUser(anchorUid, selfUid, kickUid, expire, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (kickRequest != null) {
                    kickRequest.cancel();
                    kickRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    Toast.makeText(getContext(), "踢出成功", Toast.LENGTH_SHORT).show();
                    UserInfoDialog.this.dismiss();
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }
}
