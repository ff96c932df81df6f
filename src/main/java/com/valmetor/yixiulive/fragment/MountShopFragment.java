/*
 * Lists mounts ("cars") the current user can buy in a two-column grid, grouped under two section
 * headers by subtype, and buys one through a price dialog. onViewCreated reads the current user,
 * starts loadCarList and then builds the RecyclerView. The adapter shares the sections list, so
 * when the list response arrives, bindCarList rebuilds that list in place and notifies the
 * adapter. Tapping a child view of an item opens MallMountDialog with that item's prices and id,
 * and a confirmed term goes to buyCar, which reloads the list on success. Each request field holds
 * at most one in-flight request, and all three are cancelled in onDestroy.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.MountShopAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.MountCarList;
import com.valmetor.yixiulive.model.MountSection;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.SpacingDecoration;
import com.valmetor.yixiulive.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MountShopFragment extends HkFragment {

    private final String tag = MountShopFragment.class.getSimpleName();

    private User user;

    /**
     * Holds the in-flight purchase request. buyCar cancels and replaces it, and its error path
     * clears it.
     */
    private Request buyRequest;
    private Request carListRequest;
    private Request pendingRequest;

    private MountShopAdapter adapter;
    private MallMountDialog buyDialog;

    private RecyclerView recyclerView;
    /**
     * Owned by this fragment and passed by reference to the adapter. bindCarList clears and
     * refills it rather than reassigning it, so the adapter keeps seeing the same list.
     */
    private List<MountSection> sections = new ArrayList<>();

    public static MountShopFragment newInstance() {
        Bundle args = new Bundle();
        MountShopFragment fragment = new MountShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once per view creation. A null user or empty uid turns both loadCarList and buyCar
        // into no-ops.
        user = HkApplication.getInstance().getCurrentUser();
        // This runs before the adapter exists. It is still in place when bindCarList runs because
        // Volley delivers responses later on the main thread, after onViewCreated returns.
        loadCarList();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rc_mount_list);
        recyclerView.addItemDecoration(new SpacingDecoration(4));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two layouts are supplied: one for item rows and one for the section header rows that
        // bindCarList inserts.
        adapter = new MountShopAdapter(R.layout.item_mount_shop, R.layout.item_mount_shop_head, sections);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Packs the tapped row's day, week and month prices and its car id under fixed
                // keys. showBuyDialog later reads "id" back from this same map to build the
                // purchase call.
                HashMap priceMap = new HashMap();
                priceMap.put("day_price", ((MountSection) adapter.getData().get(position)).t.getPrice_day());
                priceMap.put("week_price", ((MountSection) adapter.getData().get(position)).t.getPrice_week());
                priceMap.put("month_price", ((MountSection) adapter.getData().get(position)).t.getPrice_month());
                priceMap.put("id", ((MountSection) adapter.getData().get(position)).t.getCarid());
                showBuyDialog(priceMap);
            }
        });
        // The footer is inflated against the RecyclerView's parent for layout params but not
        // attached (false), because addFooterView places it in the adapter.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_mount_shop_footer, (ViewGroup) recyclerView.getParent(), false);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
    }

    public void showBuyDialog(final HashMap priceMap) {
        // Each tap builds a new dialog and overwrites buyDialog. The purchase callbacks in buyCar
        // dismiss whichever dialog this field holds when they run.
        buyDialog = new MallMountDialog(getContextSafe(), priceMap);
        buyDialog.setOnBuyListener(new MallMountDialog.OnBuyListener() {
            @Override
            public void onBuy(String limit, String price) {
                // The id is read back from the map captured for this dialog, so the purchase
                // targets the car that was tapped even if another dialog was opened later.
                String carId = String.valueOf(priceMap.get("id"));
                buyCar(carId, limit, price);
            }
        });
        buyDialog.show();
    }

    private void bindCarList(MountCarList carList) {
        // A null payload or list leaves the current sections and grid unchanged.
        if (carList == null || carList.getCarList() == null) {
            return;
        }

        // Clearing first keeps a reload after a purchase from duplicating rows.
        sections.clear();

        // The result is a header, all subtype "0" cars, a second header, then all subtype "1"
        // cars; other subtypes are dropped. Example: subtypes [0,1,0] become [header, car0, car2,
        // header, car1].
        sections.add(new MountSection(true, "豪华座驾"));
        for (int i = 0; i < carList.getCarList().size(); i++) {
            if (carList.getCarList().get(i).getSubtype().equals("0")) {
                MountSection section = new MountSection(false, "");
                section.t = carList.getCarList().get(i);
                sections.add(section);
            }
        }

        sections.add(new MountSection(true, "魔幻座驾"));
        for (int i = 0; i < carList.getCarList().size(); i++) {
            if (carList.getCarList().get(i).getSubtype().equals("1")) {
                MountSection section = new MountSection(false, "");
                section.t = carList.getCarList().get(i);
                sections.add(section);
            }
        }

        // A single full refresh, because the whole list was rebuilt.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (buyDialog != null && buyDialog.isShowing()) {
            buyDialog.dismiss();
            buyDialog = null;
        }

        // Cancelling keeps Volley from delivering a response to this fragment after it is
        // destroyed.
        if (buyRequest != null) {
            buyRequest.cancel();
            buyRequest = null;
        }
        if (carListRequest != null) {
            carListRequest.cancel();
            carListRequest = null;
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    private void buyCar(String carId, String limit, String price) {
        if (user == null || StringUtils.isEmpty(user.uid)) {
            return;
        }

        // Only the latest purchase request can deliver a result.
        if (buyRequest != null) {
            buyRequest.cancel();
            buyRequest = null;
        }

        buyRequest = ApiClient.getInstance().buyCar(user.uid, carId, limit, price, new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // State 0 counts as success. The grid is then re-fetched before the dialog closes.
                if (response.optInt("state") == 0) {
                    Toast.makeText(getContext(), "购买成功", Toast.LENGTH_SHORT).show();
                    loadCarList();
                    buyDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "购买失败，请重试", Toast.LENGTH_SHORT).show();
                    buyDialog.dismiss();
                    // A non-zero state also runs the error path with a null error. That shows a
                    // second failure toast, clears buyRequest and dismisses the dialog again.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "购买失败", Toast.LENGTH_SHORT).show();
                if (buyRequest != null) {
                    buyRequest.cancel();
                    buyRequest = null;
                }
                buyDialog.dismiss();
            }
        });
        // The request does not go out until it is queued.
        ApiClient.addToQueue(buyRequest);
    }

    private void loadCarList() {
        if (user == null || StringUtils.isEmpty(user.uid)) {
            return;
        }

        // A newer list load supersedes any pending one, so an older response cannot overwrite
        // newer data.
        if (carListRequest != null) {
            carListRequest.cancel();
            carListRequest = null;
        }
        carListRequest = ApiClient.getInstance().getCarList(user.uid, new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(tag, response.optString("data", ""));
                if (response.optInt("state") == 0) {
                    Gson gson = new Gson();
                    // "data" is parsed by Gson as a JSON string. If "data" is missing, the empty
                    // default makes Gson return null, which bindCarList ignores.
                    MountCarList carList = gson.fromJson(response.optString("data", ""), MountCarList.class);
                    Log.e(tag, "null" + String.valueOf(carList == null || carList.getCarList() == null));
                    bindCarList(carList);
                } else {
                    // A non-zero state only clears carListRequest; no message is shown and the
                    // grid keeps its previous contents.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (carListRequest != null) {
                    carListRequest.cancel();
                    carListRequest = null;
                }
            }
        });
        ApiClient.addToQueue(carListRequest);
    }
}
