/*
 * Shows one red packet's details in a centred dialog. onViewCreated reads the "red_packet_id"
 * argument and calls loadDetail, which queues an ApiClient request carrying the current user id,
 * that id and the group id of the parent LiveHkFragment. When the response has state 0, it fills
 * in the sender header and builds a RedPacketDetailAdapter from the "user_list" entries. Any other
 * state shows a toast. The request field holds the request in flight so that loadDetail, the error
 * path and onDestroyView can cancel it.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.RedPacketDetailAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.RedPacketDetailHead;
import com.valmetor.yixiulive.model.RedPacketModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRedPacketDetailFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = LiveRedPacketDetailFragment.class.getSimpleName();

    private ImageView closeButton;
    private LinearLayout backLayout;
    private TextView senderNameView;
    private SimpleDraweeView avatarView;
    private TextView timelineView;
    private RecyclerView detailList;
    /**
     * The request in flight, or null once it has been cancelled by an error or by onDestroyView.
     */
    private Request request;
    private String redPacketId;
    private RedPacketDetailAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style is only the starting point; onResume then shrinks the window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if( window != null ){
            WindowManager.LayoutParams parames = window.getAttributes();
            parames.gravity = Gravity.CENTER;
            // The window is the screen size minus 100 px in width and 400 px in height, so on a
            // 1080x1920 screen the dialog is 980x1520.
            parames.width = ScreenUtils.getScreenWidth() - 100;
            parames.height = ScreenUtils.getScreenHeight() - 400;
            window.setAttributes(parames);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redpacket_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        backLayout = (LinearLayout) view.findViewById(R.id.ll_back);
        senderNameView = (TextView) view.findViewById(R.id.tv_red_from);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar);
        timelineView = (TextView) view.findViewById(R.id.tv_timeline);
        detailList = (RecyclerView) view.findViewById(R.id.rv_detail);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle holding "red_packet_id".
        redPacketId = getArguments().getString("red_packet_id");

        closeButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        loadDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The outstanding request gets cancel() and is dropped when the view goes away, because its
        // callback writes into this view's widgets.
        if( request != null ) {
            request.cancel();
            request = null;
        }
    }

    private void loadDetail(){
        // Any earlier request gets the same cancel() call before it is replaced, so the field holds at
        // most one request.
        if( request != null ) request.cancel();
        // The request is assigned to the field in the same expression that queues it, so the
        // queued object is the one later cancelled.
        ApiClient.addToQueue(request = ApiClient.getInstance()
                .getPacketDetail(HkApplication.getInstance().getCurrentUserId(), redPacketId, ((LiveHkFragment)getParentFragment()).getGroupId(), new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only cancel and clear the request; no message is shown on this
                        // path.
                        if( request != null ){
                            request.cancel();
                            request = null;
                        }
                    }

                    public void handleResponse(JSONObject response){
                        Log.e(TAG, "onResponse: " + response);
                        // optInt returns 0 when "state" is absent, so a response without it takes
                        // the success branch.
                        int state = response.optInt("state");
                        if( state == 0 ){
                            JSONObject data = response.optJSONObject("data");
                            RedPacketDetailHead head = new RedPacketDetailHead(data);
                            JSONArray userList = data.optJSONArray("user_list");
                            final List<RedPacketModel> redPackets = new ArrayList<>();
                            // Entries are inserted at index i in loop order, which keeps the
                            // server's order of "user_list".
                            for( int i = 0 ; i < userList.length() ; i++ ){
                                JSONObject redJson = userList.optJSONObject(i);
                                RedPacketModel model = new RedPacketModel(redJson, 1);
                                redPackets.add(i, model);
                            }
                            RedPacketDetailHead.SenderInfo senderInfo = head.getSenderInfo();
                            senderNameView.setText(senderInfo.nickname + "的红包");
                            avatarView.setImageURI(senderInfo.getAvatar());
                            // create_time arrives as a string and is parsed to a long before
                            // formatting; a non-numeric value throws NumberFormatException here.
                            timelineView.setText(JsonUtils.formatTime(Long.parseLong(senderInfo.getCreate_time())));

                            // A new layout manager and adapter are built on every successful
                            // response, replacing any earlier ones on the list.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            detailList.setLayoutManager(layoutManager);
                            detailList.setItemAnimator(new DefaultItemAnimator());
                            detailList.setHasFixedSize(true);
                            adapter = new RedPacketDetailAdapter(redPackets, head);
                            detailList.setAdapter(adapter);
                        } else {
                            HkToast.create(getContext(), StateCodeMessages.getErrorMessage(state, getContext()), HkToast.Duration.SHORT).show();
                            // Passing null reuses the error callback only to cancel and clear the
                            // request; that callback never reads its argument.
                            onErrorResponse(null);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // The close icon and the back area both dismiss the dialog.
        if( v == closeButton || v == backLayout ){
            getDialog().dismiss();
        }
    }
}
