/*
 * Shows, inside a live room, one of two full-screen panels: a list of hosts the current host can
 * invite to a PK, or the invitation this host has received. In list mode the mix id of the room is
 * sent to getMixAnchors, and tapping a row sends command 2001 to that host when it is not mixing,
 * tells the room through PkActionListener, and closes. In request mode the inviter's profile is
 * loaded with getUserInfo, and accept or refuse answers over the room's LinkMicMessageManager with
 * 2002 or 2003. The room is either set by setLiveFragment or taken from the parent fragment, and
 * setPkParams must run before the view is built so the inviter's uid is known.
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.PkHostAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.linkmic.LinkMicMessageManager;
import com.valmetor.yixiulive.model.LinkMicHost;

import java.util.List;

import org.json.JSONObject;

public class DialogHostPkListFragment extends DialogFragment implements DialogInterface.OnKeyListener,View.OnClickListener,PkHostAdapter.OnPkClickListener {
    /**
     * Argument keys read in onCreate: the host id, and whether to open in list mode (true) or
     * request mode (false).
     */
    public static String HOST_ID_KEY ="host_id";
    public static String IS_SHOW_PK_LIST_KEY="is_show_pk_list";
    private Request hostListRequest;
    private Request pkInfoRequest;
    private String hostId;
    private String pkSessionId;
    private String hostUid;
    private RecyclerView hostList;
    /**
     * Stays true, so list mode, when no arguments are given or the flag is absent.
     */
    private boolean showPkList=true;
    private LinearLayout receiveRequestLayout;
    private SimpleDraweeView myPortrait;
    private TextView hostText;
    private TextView pkText;
    private TextView ticketText;
    private TextView acceptButton;
    private TextView refuseButton;
    /**
     * Taken from the room in setupViews; when it is null, host taps skip sending 2001 and the
     * accept and refuse buttons do nothing.
     */
    private LinkMicMessageManager pkSender;
    private LiveHkFragment liveFragment;
    /**
     * Set from the room in onCreate or through setPkActionListener; it is called without a null
     * check in onPkClick and onClick.
     */
    private PkActionListener pkActionListener;
    private final String tag=DialogHostPkListFragment.class.getSimpleName();
    /**
     * Implemented by the room: onInviteHost gets the uid of the tapped host, and onAnswerPk gets
     * true for accept and false for refuse.
     */
    public interface PkActionListener{
        void onInviteHost(String hostUid);
        void onAnswerPk(boolean isAgree);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.Dialog_FullScreen);
        // A copy the system rebuilds has no setters called; the room that shows it is its parent.
        if(liveFragment==null){
            liveFragment=(LiveHkFragment) getParentFragment();
            pkActionListener=(PkActionListener) liveFragment;
        }
        // Without an arguments bundle, hostId stays null and the dialog opens in list mode.
        Bundle b=getArguments();
        if(b!=null){
            hostId=getArguments().getString(HOST_ID_KEY);
            showPkList=b.getBoolean(IS_SHOW_PK_LIST_KEY,true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_host_pk_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostList=(RecyclerView) view.findViewById(R.id.rc_host_pk_list);
        receiveRequestLayout=(LinearLayout) view.findViewById(R.id.ll_receive_pk_request);
        this.myPortrait=(SimpleDraweeView)view.findViewById(R.id.sdv_my_portrait);
        this.hostText=(TextView) view.findViewById(R.id.tv_host);
        this.pkText=(TextView) view.findViewById(R.id.tv_pk);
        this.ticketText=(TextView) view.findViewById(R.id.tv_ticket);
        this.acceptButton=(TextView) view.findViewById(R.id.tv_accept);
        this.refuseButton=(TextView) view.findViewById(R.id.tv_refuse);
        setupViews();
    }
    /**
     * Runs from onViewCreated, so the dialog and all views exist, and liveFragment must already be
     * set, or the first line throws.
     */
    private void setupViews(){
        pkSender= liveFragment.getLinkMicManager();
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        // Only one of the two panels is visible at a time: the host list in list mode, the request
        // panel otherwise.
        hostList.setVisibility(showPkList?View.VISIBLE:View.GONE);
        receiveRequestLayout.setVisibility(showPkList?View.GONE:View.VISIBLE);
        if(showPkList){
            requestHostList();
        }else{
            pkText.setVisibility(View.GONE);
            // In request mode an outside tap or the back key cannot close the dialog, so it closes
            // only through accept or refuse.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(this);
            // Uses hostUid, so setPkParams has to be called before the dialog is shown, or the
            // profile is requested with a null uid.
            requestPkInfo();
        }
    }
    private void requestHostList(){
        // Drops a pending list request, so an older response cannot fill the list after a newer
        // one.
        if(hostListRequest!=null){
            hostListRequest.cancel();
        }
        hostListRequest=ApiClient.getInstance().getMixAnchors(liveFragment.getMixId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Also reached with a null error from handleResponse when state is non-zero; it
                // only clears the request field, and the list stays empty.
                if(hostListRequest!=null){
                    hostListRequest.cancel();
                    hostListRequest=null;
                }
            }
            private void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    LinkMicHost linkMicHost=new LinkMicHost(response);
                    if(linkMicHost!=null){
                        showHostList(linkMicHost.hosts);
                    }
                } else {
                    // A non-zero state is turned into a message by StateCodeMessages and shown for
                    // two seconds.
                    String error = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), error, 2*1000).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(hostListRequest);
    }
    private void requestPkInfo(){
        if(pkInfoRequest!=null){
            pkInfoRequest.cancel();
        }
        // Asks for the inviter's profile as seen by the current user; the response fills the
        // portrait, the name line and the ticket count.
        pkInfoRequest=ApiClient.getInstance().getUserInfo(HkApplication.getInstance().getCurrentUser().uid, hostUid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(pkInfoRequest!=null){
                    pkInfoRequest.cancel();
                    pkInfoRequest=null;
                }
            }
            private void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject data=response.optJSONObject("data");
                    String nickName=data.optString("nickname");
                    String avatar=data.optString("avatar");
                    String ticket=data.optString("ticket");
                    myPortrait.setImageURI(avatar);
                    hostText.setText(nickName+"\t向你发起PK");
                    ticketText.setText("鱼丸:"+ticket);
                    acceptButton.setOnClickListener(DialogHostPkListFragment.this);
                    refuseButton.setOnClickListener(DialogHostPkListFragment.this);
                } else {
                    String error = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), error, 2*1000).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(pkInfoRequest);
    }
    /**
     * Builds a fresh adapter on each response, with this fragment as the row click listener, so a
     * tap reaches onPkClick.
     */
    private void showHostList(List<LinkMicHost.LinkHostItem> items){
        if(hostList!=null){
            PkHostAdapter hostAdapter=new PkHostAdapter(getActivity(),items);
            hostAdapter.setListener(this);
            hostList.setLayoutManager(new LinearLayoutManager(getActivity()));
            hostList.setAdapter(hostAdapter);
        }
    }
    /**
     * Supplies the inviter's uid and the PK session id; both are needed, in request mode, for the
     * profile request and for the reply sent on accept or refuse.
     */
    public void setPkParams(String hostUid,String pkSessionId){
        this.hostUid=hostUid;
        this.pkSessionId=pkSessionId;
    }
    /**
     * Lets the caller give the room directly; onCreate takes the parent fragment only when this is
     * still null.
     */
    public void setLiveFragment(LiveHkFragment liveFragment){
        this.liveFragment=liveFragment;
    }

    @Override
    public void onPkClick(View view, LinkMicHost.LinkHostItem hostItem) {
        if(pkSender!=null){
            // mix_id must parse as an integer, or parseInt throws; a value of 0 or below means the
            // host is not mixing and gets command 2001, while a host with, for example, mix_id
            // "15" gets none.
            if(Integer.parseInt(hostItem.mix_id)<=0){//没有处于混屏状态,发送pk请求
                pkSender.sendC2CCommand(hostItem.uid,2001);
            }
        }
        // The room is told about the invite and the dialog closes whether or not a command was
        // sent.
        pkActionListener.onInviteHost(hostItem.uid);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
       // With no sender, neither button does anything, not even close the dialog.
       if(pkSender!=null){
           if(v==acceptButton){
               pkActionListener.onAnswerPk(true);
               // The reply is sent only when both setPkParams values are present; accept sends
               // 2002 and refuse sends 2003, and in both cases onAnswerPk runs first and the
               // dialog closes after.
               if(hostUid!=null&&pkSessionId!=null){
                 pkSender.sendLinkResponse(hostUid,pkSessionId, 2002);
               }
               dismiss();
           }
           if(v==refuseButton){
               pkActionListener.onAnswerPk(false);
               if(hostUid!=null&&pkSessionId!=null){
                 pkSender.sendLinkResponse(hostUid,pkSessionId, 2003);
               }
               dismiss();
           }
       }
    }
    /*
    *处于弹窗状态
     */
    public boolean isDialogShowing(){
        // False before the dialog is created or after it is gone, so callers can check without a
        // null test.
        if(getDialog()==null){
            return false;
        }
        return getDialog().isShowing();
    }
    public String getHostUid(){
        return hostUid;
    }

    public boolean isShowPkList() {
        return showPkList;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming the back key keeps the request panel open; all other keys are passed on. This
        // listener is only set in request mode.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }

    public void setPkActionListener(PkActionListener pkActionListener) {
        this.pkActionListener = pkActionListener;
    }
}
