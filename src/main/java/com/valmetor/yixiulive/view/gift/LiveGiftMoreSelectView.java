/*
 * Shows a four-column grid of gift-count options, each with its number and an icon, built from the
 * cached model in GiftCacheManager.addAnimModel. Tapping an option highlights only that option and
 * reports its count through MoreSelectCallback.setSelectedNumber; the cancel text reports
 * onCancel. updateSelection lets the owner move the highlight to a count chosen elsewhere. The
 * grid, its adapter and both click handlers are set up only when the cached model and its list are
 * present.
 */
package com.valmetor.yixiulive.view.gift;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.AddAnimModel;
import com.valmetor.yixiulive.model.GiftNumSelectModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftMoreSelectView extends BaseRelativeLayout {
    private RecyclerView moreRecycler;
    /**
     * Count of the most recently tapped option; it stays 0 until a tap happens.
     */
    private int selectedNum;
    private TextView cancelText;
    private List<GiftNumSelectModel> numberModels;
    private MoreSelectCallback callback;

    public LiveGiftMoreSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGiftMoreSelectView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // With no cached model or list nothing is built: numberModels and moreRecycler stay null
        // and the cancel text gets no listener.
        AddAnimModel addAnimModel = GiftCacheManager.addAnimModel;
        if (addAnimModel != null && addAnimModel.list != null) {
            numberModels = new ArrayList<>();
            for (int i = 0; i < addAnimModel.list.size(); i++) {
                // gift_num arrives as text and is turned into the option's count; every option
                // starts unselected.
                numberModels.add(new GiftNumSelectModel(JsonUtils.parseIntSafe(addAnimModel.list.get(i).gift_num),
                        addAnimModel.list.get(i).icon, addAnimModel.list.get(i).resource, false));
            }
            moreRecycler = (RecyclerView) findViewById(R.id.rv_more);
            moreRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            MoreSelectAdapter adapter = new MoreSelectAdapter(numberModels);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The count is read from the adapter's data, which is the same numberModels
                    // list handed to the adapter below.
                    LiveGiftMoreSelectView.this.selectedNum = ((GiftNumSelectModel) adapter.getData().get(position)).selectNum;
                    // Clears every other flag, so exactly one option is highlighted; tapping
                    // position 2 leaves only item 2 marked.
                    for (int i = 0; i < numberModels.size(); i++) {
                        numberModels.get(i).isSelected = i == position;
                    }
                    // A full refresh is used because both the old and the new highlighted rows
                    // change.
                    adapter.notifyDataSetChanged();
                    if (callback != null) {
                        callback.setSelectedNumber(selectedNum);
                    }
                }
            });
            moreRecycler.setAdapter(adapter);
            cancelText = (TextView) findViewById(R.id.tv_cancel);
            cancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_gift_more_select_view;
    }

    /**
     * Marks every option whose count equals selectNum, and none when no option matches. It relies
     * on initViews having built numberModels and moreRecycler.
     */
    public void updateSelection(int selectNum) {
        for (int i = 0; i < numberModels.size(); i++) {
            numberModels.get(i).isSelected = numberModels.get(i).selectNum == selectNum;
        }
        moreRecycler.getAdapter().notifyDataSetChanged();
    }

    public void setCallback(MoreSelectCallback callback) {
        this.callback = callback;
    }

    public interface MoreSelectCallback {
        void setSelectedNumber(int number);

        void onCancel();
    }

    public static class MoreSelectAdapter extends BaseQuickAdapter<GiftNumSelectModel, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, GiftNumSelectModel item) {
            bindItem(helper, item);
        }

        public MoreSelectAdapter(@Nullable List<GiftNumSelectModel> data) {
            super(R.layout.item_live_gift_more_select, data);
        }

        /**
         * Fills one grid cell: the count as text, the icon loaded with Glide, and the check mark
         * shown only for the selected option.
         */
        protected void bindItem(final BaseViewHolder helper, GiftNumSelectModel item) {
            helper.setText(R.id.tv_number, String.valueOf(item.selectNum));
            Glide.with(helper.itemView.getContext()).load(item.icon).into((ImageView) helper.getView(R.id.iv_icon));
            helper.setVisible(R.id.iv_selected, item.isSelected);
        }
    }
}
