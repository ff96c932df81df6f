/*
 * Shows the current user's prize records in a list. When the view is created it requests the
 * records once, parses each entry of the response's data.list into a DiskRecordModel, appends it
 * to a list shared with the adapter, and refreshes the list. Each row shows a time and a nested
 * horizontal list of prize icons with counts. The back view's click, wired by the binding class,
 * calls close(), which forwards to the OnCloseListener given through setListener.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.DiskRecordModel;
import com.valmetor.yixiulive.utils.DateFormats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDiskRecordDialog extends HkFragment {
    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;

    /**
     * Created in onViewCreated and handed to DiskRecordAdapter by reference, so rows appear only
     * after items are added here and notifyDataSetChanged is called.
     */
    private List<DiskRecordModel> records;
    private OnCloseListener listener;

    /**
     * Holds the most recent request; the error path sets it back to null.
     */
    private Request request;

    public static LiveDiskRecordDialog newInstance() {
        Bundle args = new Bundle();
        LiveDiskRecordDialog fragment = new LiveDiskRecordDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_disk_record;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        records = new ArrayList<>();
        mRvRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvRecord.setHasFixedSize(true);
        mRvRecord.setAdapter(new DiskRecordAdapter(records));
        loadRecords();
    }

    @OnClick
    public void close() {
        // There is no null check here, so setListener must have been called before the back view
        // can be clicked.
        listener.onClose();
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    /**
     * cancel() is called on any earlier request before the field is replaced, so the field only ever
     * holds the latest request.
     */
    private void loadRecords() {
        if (request != null) {
            request.cancel();
        }

        // Building the request does not send it; it is sent only when addToQueue runs at the end
        // of this method.
        request = ApiClient.getInstance().getMyPrize(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object data) {
                handleResponse((JSONObject) data);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (request != null) {
                    request.cancel();
                    request = null;
                }
            }

            public void handleResponse(JSONObject response) {
                // State 0 means success. Any other value is turned into a user-facing message and
                // then handled like a network error.
                int code = response.optInt("state");
                if (code == 0) {
                    Gson gson = new GsonBuilder().create();
                    // Each array element is read as a JSON string and parsed separately by Gson.
                    // Entries are appended, so records already in the list stay there.
                    JSONArray array = response.optJSONObject("data").optJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        records.add(gson.fromJson(array.optString(i), DiskRecordModel.class));
                    }
                    mRvRecord.getAdapter().notifyDataSetChanged();
                } else {
                    String codeMsg = StateCodeMessages.getErrorMessage(code, getContext());
                    HkToast.create(getContext(), codeMsg, HkToast.Duration.SHORT).show();
                    // Passing null reuses the error path only to cancel and drop the stored
                    // request; that path never reads its parameter.
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(request);
    }

    public interface OnCloseListener {
        void onClose();
    }

    class DiskRecordAdapter extends BaseQuickAdapter<DiskRecordModel, BaseViewHolder> {

        public DiskRecordAdapter(@Nullable List<DiskRecordModel> data) {
            super(R.layout.item_disk_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiskRecordModel item) {
            bindRecord(helper, item);
        }

        protected void bindRecord(BaseViewHolder holder, final DiskRecordModel item) {
            // time holds seconds as a string, and multiplying by 1000 gives milliseconds: "60"
            // becomes 60000 before it is formatted.
            holder.setText(R.id.tv_time, DateFormats.format(Long.parseLong(item.time) * 1000));

            RecyclerView rvCount = holder.getView(R.id.rv_count);
            // Each bind gives the row a fresh horizontal layout manager and a PrizeAdapter over
            // that record's own prize list.
            rvCount.setLayoutManager(new LinearLayoutManager(LiveDiskRecordDialog.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvCount.setHasFixedSize(true);
            rvCount.setAdapter(new PrizeAdapter(item.prize));
        }

        class PrizeAdapter extends BaseQuickAdapter<DiskRecordModel.PrizeBean, BaseViewHolder> {

            public PrizeAdapter(@Nullable List<DiskRecordModel.PrizeBean> data) {
                super(R.layout.layout_disk_record_count, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, DiskRecordModel.PrizeBean item) {
                bindPrize(helper, item);
            }

            protected void bindPrize(BaseViewHolder holder, final DiskRecordModel.PrizeBean item) {
                SimpleDraweeView ivIcon = holder.getView(R.id.sdv_icon);
                // The Fresco view loads the icon from its URI, and num is shown unchanged as the
                // count text.
                ivIcon.setImageURI(item.icon);
                holder.setText(R.id.tv_count, item.num);
            }
        }
    }
}
