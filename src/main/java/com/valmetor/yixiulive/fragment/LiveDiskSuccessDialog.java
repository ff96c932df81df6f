/*
 * Full-screen dialog that shows rewards in a four-column grid, each cell with a Glide-loaded icon
 * and a title followed by its count, plus a confirm image that dismisses the dialog. The rewards
 * arrive as a serializable RewardListModel in the arguments set by newInstance. They are read back
 * in onCreate and handed to the adapter once the views are bound.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.RewardListModel;
import com.valmetor.yixiulive.model.RewardModel;

import java.util.List;
import java.util.Objects;

public class LiveDiskSuccessDialog extends DialogFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.iv_confirm)
    ImageView mIvConfirm;

    private RewardListModel rewardData;
    private final String TAG = LiveDiskSuccessDialog.class.getSimpleName();

    public static LiveDiskSuccessDialog newInstance(RewardListModel data) {
        LiveDiskSuccessDialog fragment = new LiveDiskSuccessDialog();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreate.
        bundle.putSerializable("reward_data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        // Throws if the fragment was built without arguments, so it has to be created through
        // newInstance.
        rewardData = (RewardListModel) Objects.requireNonNull(getArguments()).getSerializable("reward_data");
    }

    @Override
    public void onResume() {
        // Applied on every resume: the window size from the style is replaced with wrap-content in
        // both dimensions, before super.onResume runs.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_disk_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mIvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Four cells per row, and rewardData.list is passed to the adapter as it is.
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvContent.setHasFixedSize(true);
        rvContent.setAdapter(new RewardAdapter(rewardData.list));
    }

    class RewardAdapter extends BaseQuickAdapter<RewardModel, BaseViewHolder> {

        public RewardAdapter(@Nullable List<RewardModel> data) {
            super(R.layout.item_success_disk, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RewardModel item) {
            bindReward(helper, item);
        }

        protected void bindReward(BaseViewHolder holder, RewardModel item) {
            Glide.with(LiveDiskSuccessDialog.this.getContext()).load(item.icon).into((ImageView) holder.getView(R.id.iv_icon));
            // Title and count are joined by a literal x, so title "Gem" with num 3 shows "Gemx3".
            holder.setText(R.id.tv_title, item.title + "x" + item.num);
        }
    }
}
