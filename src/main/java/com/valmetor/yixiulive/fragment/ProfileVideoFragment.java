/*
 * Lists one anchor's recorded videos and lets the viewer play or delete them. The host activity
 * supplies the anchor id when the fragment attaches. onViewCreated then loads the list in newest
 * order, and the radio group reloads it in the other order. Tapping an item fetches its details,
 * shows a one-time rules agreement, and starts one of two player activities depending on category.
 * A long press asks for confirmation and then deletes the video on the server; each of the three
 * network calls is kept in its own field so a repeat call or onDestroyView can cancel it.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.adapter.AnchorVideoAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.pc.PcLiveActivity;
import com.valmetor.yixiulive.model.AnchorVideo;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ResAnchorVideo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import java.util.List;

import org.json.JSONObject;

public class ProfileVideoFragment extends BaseFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AnchorVideoAdapter.OnItemClickListener, AnchorVideoAdapter.OnItemLongClickListener {
    public static String LOG_TAG = "ProfileVideoFragment";

    private RelativeLayout headBackLayout;
    private TextView titleView;
    private TextViewWithFont videoCountView;
    private RadioGroup orderGroup;
    private RadioButton newOrderButton;
    private RadioButton hotOrderButton;

    private RecyclerView videoRecycler;
    private AnchorVideoAdapter videoAdapter;

    /**
     * Each in-flight request is held so it can be cancelled before a replacement is sent or when
     * the view is destroyed; the matching error callback sets it back to null.
     */
    private Request videoRequest;
    private Request detailRequest;
    private Request deleteRequest;

    /**
     * Set in onAttach and read once in onViewCreated, so anchorUid reflects the host as it was
     * when the view was created.
     */
    private AnchorIdProvider host;
    private String anchorUid;

    /**
     * The arguments bundle stays empty because the anchor id comes from the host activity, not
     * from arguments.
     */
    public static ProfileVideoFragment newInstance() {
        Bundle args = new Bundle();

        ProfileVideoFragment fragment = new ProfileVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach means a host without AnchorIdProvider never reaches onViewCreated,
        // where host is dereferenced.
        if (!(context instanceof AnchorIdProvider)) {
            throw new IllegalArgumentException();
        }

        host = (AnchorIdProvider) context;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_anchor_broadcast, container, false);
        headBackLayout = (RelativeLayout) view.findViewById(R.id.rl_head_back);
        titleView = (TextView) view.findViewById(R.id.tv_head_title);
        videoCountView = (TextViewWithFont) view.findViewById(R.id.tv_video_number);
        orderGroup = (RadioGroup) view.findViewById(R.id.rg_order);
        newOrderButton = (RadioButton) view.findViewById(R.id.rb_order_new);
        hotOrderButton = (RadioButton) view.findViewById(R.id.rb_order_hot);
        videoRecycler = (RecyclerView) view.findViewById(R.id.rv_video);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before loadVideos below, which sends anchorUid with the list request.
        anchorUid = host.getAnchorId();

        titleView.setText("视频回放");

        headBackLayout.setOnClickListener(this);

        videoRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; rows appear only after the first successful list
        // response.
        videoAdapter = new AnchorVideoAdapter(getContext(),null);
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(this);
        videoAdapter.setOnItemLongClickListener(this);

        orderGroup.setOnCheckedChangeListener(this);

        // The first load uses sort "0", the same value onCheckedChanged sends for the newest-order
        // button.
        loadVideos("0");
    }

    private void loadVideos(String sort) {
        // Cancelling the previous list request stops an older response from overwriting the list
        // after a quick switch between orders.
        if (videoRequest != null) {
            videoRequest.cancel();
        }

        videoRequest = ApiClient.getInstance().getVideoList(anchorUid, sort, "1", new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (videoRequest != null) {
                    videoRequest.cancel();
                    videoRequest = null;
                }
            }

            private void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    ResAnchorVideo resAnchorVideo =
                            JsonUtils.fromJson(response.optString("data"), ResAnchorVideo.class);
                    // Only a non-empty list is shown; an empty or unparsable list leaves the
                    // previous rows and count in place, so switching to an order with no videos
                    // keeps the old ones visible.
                    if (resAnchorVideo != null && resAnchorVideo.video_list != null && resAnchorVideo.video_list.size() > 0) {
                        showVideos(resAnchorVideo.video_list);
                    }
                } else {
                    String errMsg = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), errMsg, HkToast.Duration.SHORT).show();
                    // A server-side failure goes through the same cleanup as a network error,
                    // which clears videoRequest.
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(videoRequest);
    }

    public void showVideos(List<AnchorVideo> anchorVideoList) {
        // The count label is the size of this batch, so 12 returned videos show "12".
        videoCountView.setText(anchorVideoList.size() + "");
        videoAdapter.setData(anchorVideoList, true);
    }

    //点击item
    @Override
    public void onItemClick(View view, int position, AnchorVideo anchorVideo) {
        Log.e(LOG_TAG, "onItemClick: ");
        // The row's AnchorVideo supplies only the id; playback details come from a separate
        // request.
        loadVideoDetail(anchorVideo.vid);
    }

    //删除
    @Override
    public void onItemDelete(View view,
                             final int position, final AnchorVideo anchorVideo) {
        // Nothing is sent until the confirm button is pressed; cancelling or touching outside just
        // closes the dialog.
        final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("删除该消息？");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The delete request is queued before the dialog is dismissed, and the row stays
                // in the list until the server answers.
                deleteVideo(anchorVideo);
                dialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    /**
     * The row is looked up by its video id only after the server confirms the delete. The row is
     * removed and the count is recomputed from the adapter, so 5 items
     * become "4".
     */
    private void deleteVideo(final AnchorVideo anchorVideo) {
        // The delete is sent with the signed-in user's id, not with anchorUid.
        String userId = HkApplication.getInstance().getCurrentUserId();
        String vid = anchorVideo.vid;

        deleteRequest = ApiClient.getInstance().deleteLive(userId, vid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (deleteRequest != null) {
                    deleteRequest.cancel();
                    deleteRequest = null;
                }
            }

            private void handleResponse(JSONObject response) {

                int state = response.optInt("state");
                if (state == 0) {
                    Log.d(LOG_TAG, "record delete success:");
                    videoAdapter.removeVideo(anchorVideo.vid);
                    videoCountView.setText(String.valueOf(videoAdapter.getItemCount()));
                } else {
                    Log.d(LOG_TAG, "record delete failed:");
                    // A failed delete only logs and clears deleteRequest; the row and count stay
                    // as they were and no toast is shown.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(deleteRequest);
    }

    private void loadVideoDetail(String vid) {
        // A second tap before the first answer cancels the first request, so only the most
        // recently tapped video opens.
        if (detailRequest != null) {
            detailRequest.cancel();
        }

        detailRequest = ApiClient.getInstance().getVideoInfo(vid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (detailRequest != null) {
                    detailRequest.cancel();
                    detailRequest = null;
                }
            }

            private void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    // The data object is turned straight into the HotVideo that either player
                    // activity receives.
                    final HotVideo hotVideo = new HotVideo(response.optJSONObject("data"));
                    if (hotVideo != null) {
                        openVideo(hotVideo);
                    }
                } else {
                    String errMsg = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), errMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(detailRequest);
    }

    private void openVideo(final HotVideo hotVideo) {
        // The rules dialog keeps appearing until the user agrees once; agreeing stores ruleAgreed
        // and continues, while the negative button only closes the dialog and no video opens.
        if (!SharedPrefs.getDefault().getBoolean("ruleAgreed")) {
            new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            openLiveRoom(hotVideo);
                        }
                    }).show();
        } else {
            openLiveRoom(hotVideo);
        }
    }

    private void openLiveRoom(HotVideo hotVideo) {
        // Category "15" goes to PcLiveActivity with fromList set to "1" under the extra key
        // "video_info"; every other category goes to LivePlayActivity under "hotvideo".
        if ("15".equals(hotVideo.category)) {
            hotVideo.fromList = "1";
            Intent intent = new Intent();
            intent.setClass(getContextSafe(), PcLiveActivity.class);
            intent.putExtra("video_info", hotVideo);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContextSafe(), LivePlayActivity.class);
            intent.putExtra("hotvideo", hotVideo);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling all three requests keeps their callbacks from touching the views and adapter
        // after the view is gone.
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }

        if (videoRequest != null) {
            videoRequest.cancel();
            videoRequest = null;
        }

        if (detailRequest != null) {
            detailRequest.cancel();
            detailRequest = null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The new-order button maps to sort "0" and the hot-order button to "1"; any other checked
        // id is ignored.
        if (checkedId == newOrderButton.getId()) {
            loadVideos("0");
        } else if (checkedId == hotOrderButton.getId()) {
            loadVideos("1");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back area registers this listener, so every click it receives closes the
        // host activity.
        getActivity().finish();
    }

    /**
     * The host activity must implement this; onAttach rejects any other context.
     */
    public interface AnchorIdProvider {
        String getAnchorId();
    }
}
