/*
 * Builds the end-of-live summary from the fragment arguments: the watch count, the gained-ticket
 * count, the formatted duration and the host avatar. Host-only parts are hidden for viewers. The
 * user cannot cancel it. It closes only through finishLive, which also finishes the host activity,
 * and that happens from the back-home button or after a successful delete. Deleting goes through a
 * confirm dialog, then a progress dialog, then a request kept in the request field so the error
 * path or onDestroy can cancel it. Each share button sends the share URL and title to a different
 * platform along with a ValidShareMessage.
 */
package com.valmetor.yixiulive.view.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ValidShareMessage;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class LiveEndInfoDialog extends DialogFragment implements View.OnClickListener {
    public static String TAG = LiveEndInfoDialog.class.getSimpleName();

    private TextView endHintText;
    private TextView watchCountText;
    private TextView deleteVideoText;
    private TextView backHomeText;
    private View shareWeiboLayout;
    private View shareWechatLayout;
    private View shareMomentsLayout;
    private View shareQqLayout;
    private View shareQzoneLayout;
    private View hostInfoLayout;
    private TextView videoTimeText;
    /**
     * showProgress replaces this for each delete; the success and error callbacks of the delete
     * request dismiss it.
     */
    private SweetAlertDialog progressDialog;
    private TextView gainTicketText;
    private Dialog dialog;

    /**
     * deleteRecord sets this before queueing the request; the error path and onDestroy clear it
     * after cancelling.
     */
    private Request request;

    private String videoId = "";
    private String shareUrl;
    private String shareTitle;
    private String hostAvatarUrl = "";

    private ImageView avatarView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content is set on a plain Dialog instead of coming from onCreateView, so every view
        // is looked up with dialog.findViewById.
        dialog = new Dialog(getActivity(), R.style.Live_End_Dialog);

        dialog.setContentView(R.layout.fragment_finish_live);
        // The fragment is marked non-cancelable, so neither the back key nor an outside tap
        // dismisses the dialog.
        setCancelable(false);

        endHintText = (TextView) dialog.findViewById(R.id.tv_end_hint);
        watchCountText = (TextView) dialog.findViewById(R.id.tv_watch_count);
        deleteVideoText = (TextView) dialog.findViewById(R.id.tv_delete_video);

        backHomeText = (TextView) dialog.findViewById(R.id.tv_back_home);
        videoTimeText = (TextView) dialog.findViewById(R.id.tv_video_time);
        hostInfoLayout = dialog.findViewById(R.id.ll_host_live_info);

        shareWeiboLayout = dialog.findViewById(R.id.ll_share_weibo);
        shareQqLayout = dialog.findViewById(R.id.ll_share_qq);
        shareQzoneLayout = dialog.findViewById(R.id.ll_share_space);
        shareWechatLayout = dialog.findViewById(R.id.ll_share_weichat);
        shareMomentsLayout = dialog.findViewById(R.id.ll_share_friendcircle);
        gainTicketText = (TextView) dialog.findViewById(R.id.tv_get_kanpiao);
        avatarView = (ImageView) dialog.findViewById(R.id.sdv_avatar_cover);

        // The arguments must not be null. A missing string key leaves the matching text empty.
        String watchCount = getArguments().getString("watch_count");
        videoId = getArguments().getString("vid");
        shareUrl = getArguments().getString("shareurl");
        shareTitle = getArguments().getString("share_title");
        boolean isHost = getArguments().getBoolean("is_host");
        long videoTime = getArguments().getLong("video_time");

        hostAvatarUrl = getArguments().getString("host_url");
        Log.e(TAG, "setHostAvatar End"+hostAvatarUrl);

        JsonUtils.loadImage(getContext(), hostAvatarUrl, avatarView);

        // For viewers, the delete button and host info become INVISIBLE, so they keep their layout
        // space, while the video time becomes GONE and gives its space up.
        if (!isHost) {
            endHintText.setText("该直播已结束");
            deleteVideoText.setVisibility(View.INVISIBLE);
            videoTimeText.setVisibility(View.GONE);
            hostInfoLayout.setVisibility(View.INVISIBLE);
        }
        watchCountText.setText(watchCount);
        gainTicketText.setText(getArguments().getString("gain_ticket_count"));
        // The duration is formatted even when the time view is hidden.
        videoTimeText.setText(JsonUtils.formatDuration(videoTime));

        deleteVideoText.setOnClickListener(this);
        backHomeText.setOnClickListener(this);

        shareWeiboLayout.setOnClickListener(this);
        shareQqLayout.setOnClickListener(this);
        shareQzoneLayout.setOnClickListener(this);
        shareWechatLayout.setOnClickListener(this);
        shareMomentsLayout.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.request != null) {
            // Cancelling a pending Volley request stops its callbacks, which use getActivity(),
            // from running after the fragment is destroyed.
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onClick(View v) {
        //删除直播
        if (v == deleteVideoText) {
            // The delete request starts only after confirmation. The confirm dialog closes first,
            // and the progress dialog then stays up until a callback of the request dismisses it.
            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitleText("删除录制的视频");
            confirmDialog.setMessage("即将删除录制的视频");
            confirmDialog.setCancelButton("取消", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setConfirmButton("确定", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    showProgress("正在删除视屏...");
                    deleteRecord();
                }
            });
            confirmDialog.show();
        }
        //返回首页
        if (v == backHomeText) {
            finishLive();
        }
        // The user id is read on every click and passed as both of the first two arguments of each
        // ValidShareMessage. Every check below is an independent if, but a given view matches at
        // most one of them.
        String userId = HkApplication.getInstance().getCurrentUserId();
        //分享微博
        if (v == shareWeiboLayout) {
            // The share buttons differ only in this platform tag ("weibo", "qq", "qzone", "wx",
            // "wx_timeline") and the platform NAME. The cover always comes from the host avatar
            // URL through ApiClient.getCoverUrl.
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, videoId, "weibo");
            JsonUtils.share(getString(R.string.share_content), ApiClient.getCoverUrl(hostAvatarUrl), shareUrl,
                    SinaWeibo.NAME, shareTitle, shareMessage);
        }
        //分享QQ
        if (v == shareQqLayout) {
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, videoId, "qq");
            JsonUtils.share(getString(R.string.share_content), ApiClient.getCoverUrl(hostAvatarUrl), shareUrl,
                    QQ.NAME, shareTitle, shareMessage);
        }
        //分享空间
        if (v == shareQzoneLayout) {
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, videoId, "qzone");
            JsonUtils.share(getString(R.string.share_content), ApiClient.getCoverUrl(hostAvatarUrl), shareUrl,
                    QZone.NAME, shareTitle, shareMessage);
        }
        //分享微信
        if (v == shareWechatLayout) {
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, videoId, "wx");
            JsonUtils.share(getString(R.string.share_content), ApiClient.getCoverUrl(hostAvatarUrl), shareUrl,
                    Wechat.NAME, shareTitle, shareMessage);
        }
        //分享朋友圈
        if (v == shareMomentsLayout) {
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, videoId, "wx_timeline");
            JsonUtils.share(getString(R.string.share_content), ApiClient.getCoverUrl(hostAvatarUrl), shareUrl,
                    WechatMoments.NAME, shareTitle, shareMessage);
        }
    }

    /**
     * Both the dialog and the hosting activity end here.
     */
    private void finishLive() {
        dialog.dismiss();
        getActivity().finish();
    }

    private void showProgress(String message) {
        // Each call builds a new progress dialog with the accent bar colour and overwrites the
        // field.
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        progressDialog.setTitleText(message);
        progressDialog.show();
    }

    private void deleteRecord() {
        // The Request returned by deleteLive is stored before it is queued, so it can be cancelled
        // later. Its callbacks arrive after the network call finishes.
        request = ApiClient.getInstance().deleteLive(HkApplication.getInstance().getCurrentUserId(), videoId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (request != null) {
                    request.cancel();
                    request = null;
                }
                HkToast.create(getActivity(), "删除失败！", HkToast.Duration.SHORT).show();
            }

            // Any state other than 0 counts as a failure. optInt returns 0 when "state" is absent
            // or not numeric, which takes the success branch.
            public void handleResponse(JSONObject json) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                int state = json.optInt("state");
                if (state == 0) {
                    Log.d(TAG, "record delete successfully");
                    finishLive();
                } else {
                    String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                    Log.d(TAG, "record delete failed:" + errorMessage);
                    // Failures go through the error path with a null error, which its body never
                    // reads. That path dismisses the progress dialog, cancels the request and
                    // shows a toast.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }
}
