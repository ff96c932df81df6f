/*
 * Lists the cars the current user owns in a two-column grid and lets the user choose which car to
 * show or buy more time on one. The user is read once in onCreate, and every network call returns
 * early unless that user exists with a non-empty uid. Tapping a card sends setShowCar with its
 * user_car_id, and tapping a child view opens MallMountDialog with that car's day, week and month
 * prices, whose confirmed purchase calls buyCar. A successful set or buy reloads the list through
 * loadMyCars, which replaces the contents of carList. Each request lives in its own field so a
 * repeat cancels the previous one, and onDestroy cancels them all and closes a dialog that is
 * still showing.
 */
package com.valmetor.yixiulive.fragment;

import com.valmetor.yixiulive.model.MountCarList;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.MountHasAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.MyMountList;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.SpacingDecoration;
import com.valmetor.yixiulive.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc:已拥有的座驾
 */
public class MountHasFragment extends HkFragment {

    private RecyclerView recyclerView;
    private MountHasAdapter adapter;
    private Request myCarsRequest;
    private Request buyRequest;
    private Request setDefaultRequest;
    /**
     * Filled in place by showCars; the adapter is built with this list, and item clicks index into
     * it by position.
     */
    private List<MountCarList.CarListBean> carList = new ArrayList<>();
    private MallMountDialog buyDialog;
    private User user;


    public static MountHasFragment newInstance() {
        // The arguments bundle is left empty because the fragment takes no parameters.
        Bundle args = new Bundle();
        MountHasFragment fragment = new MountHasFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mount_has;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so user stays as it was at creation for every later request.
        user = HkApplication.getInstance().getCurrentUser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_mount_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getAppContext(), 2));
        recyclerView.addItemDecoration(new SpacingDecoration(4));

        adapter = new MountHasAdapter(R.layout.item_mount_shop, carList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The owned car's user_car_id is sent here, while the buy path below uses carid.
                setDefaultCar(carList.get(position).getUser_car_id(), position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The keys "day_price", "week_price", "month_price" and "id" are what
                // MallMountDialog receives, and "id" is read back in showBuyDialog to build the
                // purchase.
                HashMap map = new HashMap();
                map.put("day_price", ((MountCarList.CarListBean) adapter.getData().get(position)).getPrice_day());
                map.put("week_price", ((MountCarList.CarListBean) adapter.getData().get(position)).getPrice_week());
                map.put("month_price", ((MountCarList.CarListBean) adapter.getData().get(position)).getPrice_month());
                map.put("id", ((MountCarList.CarListBean) adapter.getData().get(position)).getCarid());
                showBuyDialog(map);
            }
        });
        recyclerView.setAdapter(adapter);
        loadMyCars();
    }

    private void showCars(MyMountList mountList) {
        carList.clear();
        // Clearing first makes each reload replace the list rather than append to it; getMyCarList
        // must return a non-null list, or addAll throws.
        carList.addAll(mountList.getMyCarList());
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示购买对话框
     * @param priceMap
     */
    public void showBuyDialog(final HashMap priceMap) {
        // The dialog is kept in buyDialog so buyCar's callbacks can dismiss it and onDestroy can
        // close it.
        buyDialog = new MallMountDialog(getContextSafe(), priceMap);
        buyDialog.setOnBuyListener(new MallMountDialog.OnBuyListener() {
            @Override
            public void onBuy(String buyTime, String price) {
                // String.valueOf turns a missing id into the text "null" rather than throwing.
                String id = String.valueOf(priceMap.get("id"));
                buyCar(id, buyTime, price);
            }
        });
        buyDialog.show();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a dialog that is still showing is dismissed and cleared.
        if (buyDialog != null && buyDialog.isShowing()) {
            buyDialog.dismiss();
            buyDialog = null;
        }
        if (buyRequest != null) {
            buyRequest.cancel();
            buyRequest = null;
        }

        if (myCarsRequest != null) {
            myCarsRequest.cancel();
            myCarsRequest = null;
        }

        if (setDefaultRequest != null) {
            setDefaultRequest.cancel();
            setDefaultRequest = null;
        }

    }

    private void setDefaultCar(String carId, final int position) {
        // Without a user that has a uid, nothing is sent and no toast appears.
        if (user == null || StringUtils.isEmpty(user.uid))
            return;
        if (setDefaultRequest != null) {
            setDefaultRequest.cancel();
            setDefaultRequest = null;
        }
        setDefaultRequest = ApiClient.getInstance().setShowCar(user.uid, carId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleSetDefaultResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for network errors and also after a non-zero state, since
                // handleSetDefaultResponse shows its own retry toast and then calls this method.
                Toast.makeText(MountHasFragment.this.getContext(), "设置失败", Toast.LENGTH_SHORT).show();
                if (setDefaultRequest != null) {
                    setDefaultRequest.cancel();
                    setDefaultRequest = null;
                }
            }

            public void handleSetDefaultResponse(JSONObject response) {
                int state = response.optInt("state");

                if (state == 0) {
                    Toast.makeText(MountHasFragment.this.getContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    // Reloads from the server so the grid reflects the newly chosen car.
                    loadMyCars();
                } else {
                    Toast.makeText(MountHasFragment.this.getContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(setDefaultRequest);
    }

    private void loadMyCars() {
        if (user == null || StringUtils.isEmpty(user.uid))
            return;
        if (myCarsRequest != null) {
            myCarsRequest.cancel();
            myCarsRequest = null;
        }

        myCarsRequest = ApiClient.getInstance().getMyCarList(user.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleMyCarsResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load shows nothing, and the grid keeps its previous content.
                if (myCarsRequest != null) {
                    myCarsRequest.cancel();
                    myCarsRequest = null;
                }
            }

            public void handleMyCarsResponse(JSONObject response) {
                int state = response.optInt("state");

                if (state == 0) {
                    Gson gson = new GsonBuilder().create();
                    // "data" defaults to an empty string, for which Gson returns null, and that
                    // case is sent to onErrorResponse.
                    MyMountList mountList = gson.fromJson(response.optString("data", ""), MyMountList.class);

                    if (mountList != null) {
                        showCars(mountList);
                    } else {
                        onErrorResponse(null);
                    }
                } else {
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(myCarsRequest);
    }

    private void buyCar(String id, String buyTime, String price) {
        if (user == null || StringUtils.isEmpty(user.uid))
            return;

        if (buyRequest != null) {
            buyRequest.cancel();
            buyRequest = null;
        }

        // buyTime and price come from MallMountDialog's onBuy callback, and id from the map built
        // on the child click.
        buyRequest = ApiClient.getInstance().buyCar(user.uid, id, buyTime, price, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleBuyResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MountHasFragment.this.getContext(), "购买失败", Toast.LENGTH_SHORT).show();
                if (buyRequest != null) {
                    buyRequest.cancel();
                    buyRequest = null;
                }

                // The dialog is dismissed on any failure; buyCar is reached only through
                // showBuyDialog's listener, which sets buyDialog first.
                buyDialog.dismiss();
            }

            public void handleBuyResponse(JSONObject response) {
                int state = response.optInt("state");

                if (state == 0) {
                    Toast.makeText(MountHasFragment.this.getContext(), "购买成功", Toast.LENGTH_SHORT).show();
                    // Reloads the owned list so the grid reflects the purchase before the dialog
                    // closes.
                    loadMyCars();
                    buyDialog.dismiss();
                } else {
                    Toast.makeText(MountHasFragment.this.getContext(), "购买失败，请重试", Toast.LENGTH_SHORT).show();
                    buyDialog.dismiss();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(buyRequest);
    }
}
