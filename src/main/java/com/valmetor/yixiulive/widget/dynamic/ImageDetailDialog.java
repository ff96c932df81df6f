/*
 * Bottom-sheet dialog fragment that offers five share targets in a single grid row and forwards
 * the chosen one to a listener. onCreateDialog inflates the layout, builds the item list from two
 * parallel arrays and attaches a 5-column grid adapter. onResume then pins the window to the
 * bottom at full width and a fixed height. A tap on an item dismisses the dialog and calls the
 * listener method that matches the item's position.
 */
package com.valmetor.yixiulive.widget.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.DynamicHostActionModel;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImageDetailDialog extends DialogFragment {
    public static final String TAG = ImageDetailDialog.class.getSimpleName();
    private Context mContext;
    private RecyclerView mList;
    /**
     * Labels and icons are parallel arrays: index i of each forms item i, and that index picks the
     * listener method in ActionHolder.onClick.
     */
    private String[] name = {"微博", "QQ", "空间", "微信", "朋友圈"};
    private int[] res = {R.drawable.ic_dynamic_popup_weibo, R.drawable.ic_dynamic_popup_qq, R.drawable.ic_dynamic_popup_space, R.drawable.ic_dynamic_popup_wechat, R.drawable.ic_dynamic_popup_wechatcircle};
    private List<DynamicHostActionModel> mData;

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public ImageDetailDialog() {
    }

    @SuppressLint("ValidFragment")
    public ImageDetailDialog(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.JingYu_Theme_FullScreenDialog);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_image_more, null, false);

        mList = (RecyclerView) rootView.findViewById(R.id.rc_action_list);
        initData();

        // The item count never changes after creation, and five spans put all five items on one
        // row.
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mList.setAdapter(new ActionList());
        dialog.setContentView(rootView);
        return dialog;
    }

    /**
     * Window attributes are applied here, once the dialog window exists, and again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is fixed at 100 after dpToPx conversion, and width fills the screen.
        layoutParams.height = JsonUtils.dpToPx(getContext(), 100);
        window.setAttributes(layoutParams);
    }

    /**
     * Loops over name.length and indexes res with the same i, so res must be at least as long as
     * name or this throws.
     */
    private void initData() {
        mData = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            mData.add(new DynamicHostActionModel(res[i], name[i]));
        }

    }

    private OnActionListener onActionListener;

    public void addOnActionListener(OnActionListener listener) {
        onActionListener = listener;
    }

    public interface OnActionListener {
        void onShareWeibo();

        void onShareQQ();

        void onShareSpace();

        void onShareWeChat();

        void onShareWechatCircle();
    }

    /**
     * Item count comes from mData, which onCreateDialog fills before the adapter is attached.
     */
    public class ActionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_host_action_item, null, false);
            return new ActionHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ActionHolder) holder).onBind(position);
        }

        @Override
        public int getItemCount() {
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

        /**
         * The position is stored as the root view's tag so onClick can recover which item was
         * tapped.
         */
        void onBind(int position) {
            icon.setImageResource(mData.get(position).resimg);
            name.setText(mData.get(position).text);
            rootView.setTag(position);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag holds an Integer, and the cast unboxes it; positions 0 to 4 map, in array
            // order, to the five listener methods.
            if(v==rootView){
                int position = (int) rootView.getTag();
                // The dialog closes even when no listener is set, and always before the callback
                // runs.
                dismiss();
                if(onActionListener!=null){
                    switch (position){
                        case 0:onActionListener.onShareWeibo();break;
                        case 1:onActionListener.onShareQQ();break;
                        case 2:onActionListener.onShareSpace();break;
                        case 3:onActionListener.onShareWeChat();break;
                        case 4:onActionListener.onShareWechatCircle();break;
                    }
                }
            }
        }
    }
}
