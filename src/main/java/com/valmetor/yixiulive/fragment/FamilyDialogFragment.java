/*
 * Shows a dialog that lists the hosts bound to the current user in a three-column grid and lets
 * the user pick and confirm one. onViewCreated builds the grid over the shared hosts list, wires
 * item taps and the confirm text, then calls loadHosts; its response fills hosts and refreshes the
 * adapter. A tap moves the check mark and records selectedView and selectedIndex. The confirm tap
 * sends the host at selectedIndex through chooseHost and dismisses at once. Each request field
 * holds at most one request: a new call cancels the previous one, and the error path cancels it
 * and nulls it.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyDialogFragment extends DialogFragment
{
    private RecyclerView hostList;
    private TextView chooseText;
    private List<User> hosts;

    /**
     * The tapped item's view and its adapter position. selectedView stays null until the first
     * tap, so until then every check mark stays hidden on bind.
     */
    private View selectedView;
    private int selectedIndex;

    /**
     * The latest list request and bind request, kept so that a repeat call can cancel the earlier
     * one.
     */
    private Request hostRequest;
    private Request chooseRequest;

    /**
     * Grid adapter over the fragment's hosts list. As an inner class it reads and writes the
     * selection fields directly.
     */
    class FamilyHostAdapter extends BaseQuickAdapter
    {
        public FamilyHostAdapter(int layoutResId, @Nullable List<User> data)
        {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item)
        {
            bindHost(helper, (User) item);
        }

        protected void bindHost(BaseViewHolder holder, User info)
        {
            SimpleDraweeView coverView = (SimpleDraweeView) holder.getView(R.id.iv_avatar);
            coverView.setImageURI(info.avatar);
            holder.setText(R.id.tv_name, info.nickname);
            // A holder shows the check mark only when a selection exists and its position equals
            // selectedIndex. Rows are recycled, so the holder now bound to that position becomes
            // selectedView, and the next tap clears the mark on the view that is actually visible.
            boolean chosen = selectedView != null && holder.getLayoutPosition() == selectedIndex;
            holder.getView(R.id.iv_choose).setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
            if (chosen)
                selectedView = holder.itemView;
        }
    }

    /**
     * Created with an empty argument bundle, because the dialog takes no parameters.
     */
    public static FamilyDialogFragment newInstance()
    {
        Bundle args = new Bundle();
        FamilyDialogFragment fragment = new FamilyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The full-screen dialog style is set here, before the dialog is built. hosts is created
        // here so the adapter in onViewCreated has a list to share.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
        hosts = new ArrayList<User>();
    }

    @Override
    public void onResume()
    {
        // The window size is applied on each resume: 90% of screen width (972 px on a 1080 px
        // screen) and a fixed height of 411 dp.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9f);
        params.height = DensityUtils.dpToPx(411.0f);
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_choose_host, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        chooseText = (TextView) view.findViewById(R.id.tv_choose);
        hostList = (RecyclerView) view.findViewById(R.id.rv_host);
        hostList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter holds the same hosts list that loadHosts fills, so notifyDataSetChanged
        // alone is enough to refresh the grid.
        FamilyHostAdapter hostAdapter = new FamilyHostAdapter(R.layout.item_choose_host, hosts);
        hostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Only one check mark is visible at a time: the previous item's mark is hidden
                // before the tapped one is shown. The confirm text then becomes clickable and
                // enabled.
                if (selectedView != null)
                    selectedView.findViewById(R.id.iv_choose).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.iv_choose).setVisibility(View.VISIBLE);
                selectedView = view;
                selectedIndex = position;
                chooseText.setClickable(true);
                chooseText.setEnabled(true);
            }
        });
        hostList.setAdapter(hostAdapter);

        chooseText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the host at selectedIndex and closes the dialog without waiting for the
                // bind response.
                chooseHost(hosts.get(selectedIndex).uid);
                dismiss();
            }
        });
        loadHosts();
    }

    private void loadHosts()
    {
        // Cancelling any earlier list request stops two responses from both appending to hosts.
        if (hostRequest != null)
            hostRequest.cancel();
        hostRequest = ApiClient.getInstance().getBindAnchorList(HkApplication.getInstance().getCurrentUserId(), new ApiListener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Cancels and drops the request. No message is shown here for network errors.
                if (hostRequest != null)
                {
                    hostRequest.cancel();
                    hostRequest = null;
                }
            }

            public void handleResponse(JSONObject response)
            {
                // State 0 means success: each entry of data.list is parsed into a User with Gson
                // and appended to hosts, then the grid is told to redraw. Any other state shows
                // the mapped error message and reuses onErrorResponse(null) to clear the request.
                int state = response.optInt("state");
                if (state == 0)
                {
                    Gson userGson = new GsonBuilder().create();

                    JSONArray jsonArray = response.optJSONObject("data").optJSONArray("list");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        hosts.add(userGson.fromJson(jsonArray.optString(i), User.class));
                    }
                    hostList.getAdapter().notifyDataSetChanged();
                }
                else
                {
                    String message = StateCodeMessages.getErrorMessage(state, getContext());
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(hostRequest);
    }

    private void chooseHost(String hostUid)
    {
        if (chooseRequest != null)
            chooseRequest.cancel();
        // Only failures are reported; a successful bind has no visible effect.
        chooseRequest = ApiClient.getInstance().bindAnchor(HkApplication.getInstance().getCurrentUserId(), hostUid, new ApiListener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (chooseRequest != null)
                {
                    chooseRequest.cancel();
                    chooseRequest = null;
                }
            }

            public void handleResponse(JSONObject response)
            {
                int state = response.optInt("state");
                if (state != 0)
                {
                    // Uses the application context, because the dialog was dismissed right after
                    // chooseHost was called and is gone by the time this response arrives.
                    String message = StateCodeMessages.getErrorMessage(state, HkApplication.getInstance());
                    Toast.makeText(HkApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(chooseRequest);
    }
}
