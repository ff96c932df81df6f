/*
 * Builds a five-column grid of actions from the parallel name and res arrays, so index i in each
 * array is action position i; the click switch maps positions 0 to 6 to listener calls.
 * onCreateDialog restores the model, fills the list and sets the content, and onResume then pins
 * the window to the bottom at full width. A click closes the sheet before dispatching. The delete
 * action opens a confirmation dialog whose confirm button sends the delete request, and a zero
 * state reports back through onDelete.
 */
package com.valmetor.yixiulive.widget.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.DynamicHostActionModel;
import com.valmetor.yixiulive.model.DynamicHostModel;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Bottom sheet of share, report and delete actions for one dynamic post. The model and context
 * come through the constructor; a sheet the system rebuilds gets the model back from its saved
 * state, and without a listener its actions only close it.
 */
@SuppressLint("ValidFragment")
public class DynamicMoreInfoDialog extends DialogFragment {

    public static final String TAG = DynamicMoreInfoDialog.class.getSimpleName();
    /**
     * Post the actions work on. initData reads its uid and dynamicDelete reads its id, so it must
     * be set before onCreateDialog runs.
     */
    private DynamicHostModel model;
    private RecyclerView mList;
    /**
     * Current user's id, read in initData and sent with the delete request.
     */
    private String mSelfUid = "";
    private List<DynamicHostActionModel> mData;
    /**
     * Context used by the confirmation dialog and the toasts; it is assigned only by the
     * two-argument constructor.
     */
    private Context mContext;

    /**
     * Must stay in step with res and with the click switch. Delete comes last so initData can drop
     * it by removing the final entry without shifting positions 0 to 5.
     */
    private String[] name = {"微博", "QQ", "空间", "微信", "朋友圈", "举报", "删除",};

    private int[] res = {R.drawable.ic_dynamic_popup_weibo, R.drawable.ic_dynamic_popup_qq,
            R.drawable.ic_dynamic_popup_space, R.drawable.ic_dynamic_popup_wechat,
            R.drawable.ic_dynamic_popup_wechatcircle, R.drawable.ic_dynamic_popup_report,
            R.drawable.ic_dynamic_popup_delete};

    private OnActionListener onActionListener;

    public DynamicMoreInfoDialog() {
    }

    @SuppressLint("ValidFragment")
    public DynamicMoreInfoDialog(Context context, DynamicHostModel model) {
        this.model = model;
        this.mContext = context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires DynamicHostModel to stay Serializable, and the key must match
        // the one read in onCreateDialog.
        outState.putSerializable("model", model);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A model already given through the constructor takes precedence over the saved copy.
        if (model == null && savedInstanceState != null) {
            model = (DynamicHostModel) savedInstanceState.getSerializable("model");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.JingYu_Theme_FullScreenDialog);
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_room_host_more, null, false);
        mList = (RecyclerView) view.findViewById(R.id.rc_action_list);
        initData();

        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        // With five columns, seven actions fill one row of five and a second row of two; without
        // delete, the rows hold five and one.
        mList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mList.setAdapter(new ActionList());
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Window settings are applied after the dialog exists and again on every resume; the
        // height comes from JsonUtils.dpToPx of 185.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = JsonUtils.dpToPx(getContext(), 185.0F);
        window.setAttributes(layoutParams);
    }

    private void initData() {
        mData = new ArrayList<>();
        mSelfUid = HkApplication.getInstance().getCurrentUserId();
        for (int i = 0; i < name.length; i++) {
            mData.add(new DynamicHostActionModel(res[i], name[i]));
        }
        // only the author may delete: drop the trailing delete action
        if (!model.uid.equals(mSelfUid)) {
            mData.remove(mData.size() - 1);
        }
    }

    public class ActionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_host_action_item, null, false);
            return new ActionHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ActionHolder) holder).onBind(position);
        }

        @Override
        public int getItemCount() {
            // Six or seven items, depending on whether initData dropped the delete action.
            return mData.size();
        }
    }

    public class ActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView name;
        public View rootView;

        public ActionHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.text);
            rootView = itemView;
        }

        void onBind(int position) {
            icon.setImageResource(mData.get(position).resimg);
            name.setText(mData.get(position).text);
            // The tag carries the bound position, so a recycled holder reports the item it now
            // shows.
            rootView.setTag(position);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == rootView) {
                int position = (int) rootView.getTag();
                // The sheet closes on every click on an item, before the listener runs.
                dismiss();
                if (onActionListener != null) {
                    switch (position) {
                        case 0:
                            onActionListener.onShareWeibo(model);
                            break;
                        case 1:
                            onActionListener.onShareQQ(model);
                            break;
                        case 2:
                            onActionListener.onShareSpace(model);
                            break;
                        case 3:
                            onActionListener.onShareWeChat(model);
                            break;
                        case 4:
                            onActionListener.onShareWechatCircle(model);
                            break;
                        case 5:
                            onActionListener.onReport(model);
                            break;
                        // Delete only opens the confirmation here. The listener hears of it later
                        // through onDelete, and only after the server answers with state 0.
                        case 6:
                            showDeleteDialog("真的要删除该动态吗？");

                            break;
                    }
                }
            }
        }

    }


    private void showDeleteDialog(String msg) {
        SweetAlertDialog sweetDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(msg);
        // Context.getColor needs API 23 (M), so older versions go through Resources.getColor.
        sweetDialog.getProgressHelper().setBarColor(
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? mContext.getColor(R.color.colorAccent) : mContext.getResources().getColor(R.color.colorAccent));
        sweetDialog.setConfirmText("删除");
        sweetDialog.setCancelText("取消");
        sweetDialog.setCancelable(true);

        // Cancel, back and an outside touch all close it without sending anything.
        sweetDialog.setCanceledOnTouchOutside(true);
        sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                dynamicDelete(model);
            }
        });
        sweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        sweetDialog.show();
    }


    /**
     * At most one delete request is held; a new request cancels the previous one before replacing
     * it.
     */
    private Request mReqDynamicDelete;

    private void dynamicDelete(final DynamicHostModel model) {
        if (mReqDynamicDelete != null) {
            mReqDynamicDelete.cancel();
        }
        // Sends the post id with the current user's id; the "state" field of the response decides
        // the outcome.
        mReqDynamicDelete = ApiClient.getInstance().deleteTimeline(model.id, mSelfUid, new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                // State 0 means success: a toast, then onDelete. Any other state shows the message
                // from StateCodeMessages and goes through onErrorResponse(null), which skips the
                // generic failure toast but still cancels and clears the request.
                if (state == 0) {
                    Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                    onActionListener.onDelete(model);
                } else {
                    String errorStr = StateCodeMessages.getErrorMessage(state, mContext);
                    HkToast.create(mContext, errorStr, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error means the server answered with a non-zero state and its message was
                // already shown.
                if (error != null) {
                    Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
                }
                if (mReqDynamicDelete != null) {
                    mReqDynamicDelete.cancel();
                    mReqDynamicDelete = null;
                }
            }
        });
        ApiClient.addToQueue(mReqDynamicDelete);
    }

    /**
     * Keeps a single listener; each call replaces the previous one.
     */
    public void addOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    /**
     * Each callback receives the sheet's model. The share and report callbacks fire right after
     * the click, while onDelete fires only after a confirmed and successful delete.
     */
    public interface OnActionListener {
        void onShareWeibo(DynamicHostModel model);
        void onShareQQ(DynamicHostModel model);
        void onShareSpace(DynamicHostModel model);
        void onShareWeChat(DynamicHostModel model);
        void onShareWechatCircle(DynamicHostModel model);
        void onReport(DynamicHostModel model);
        void onDelete(DynamicHostModel model);
    }
}
