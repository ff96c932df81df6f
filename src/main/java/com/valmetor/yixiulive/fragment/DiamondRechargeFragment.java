/*
 * Lists rechargeable items and starts payment for the one tapped. When the view is built,
 * getPayItems is called through the ContentView, which shows loading, content, or an error state
 * that retries on tap. Each parsed Commodity gets the bean icon and goes into the adapter. A tap
 * divides the item price by 100 and sends it to payIps. A returned uri is then opened in
 * BrowserActivity. The host activity must implement RechargeHostListener.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.framework.adapter.BaseClickAdapter;
import com.library.framework.gson.GsonUtil;
import com.library.framework.gson.TypeBuilder;
import com.library.framework.view.ContentView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.adapter.CommodityAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Commodity;
import com.valmetor.yixiulive.model.Resource;
import com.valmetor.yixiulive.model.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 魔钻充值
 */
public class DiamondRechargeFragment extends HkFragment implements View.OnClickListener {
    /**
     * Held only to show that the host implements the interface; nothing in this class calls it.
     */
    private RechargeHostListener rechargeHostCallback;
    private ContentView contentView;
    private RecyclerView commodityList;
    private CommodityAdapter commodityAdapter;
    private Request commodityRequest;
    private User currentUser;
    /**
     * Created once per fragment instance, and each successful load adds to it rather than
     * replacing it.
     */
    private List<Commodity> commodities;
    /**
     * Pending payment request, cleared on error or non-zero state.
     */
    private Request payRequest;
    public DiamondRechargeFragment() {
    }

    public static DiamondRechargeFragment newInstance() {
        return new DiamondRechargeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement RechargeHostListener makes attach fail with
        // IllegalArgumentException.
        if (context instanceof RechargeHostListener) {
            rechargeHostCallback = (RechargeHostListener) context;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diamon_recharge,container,false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedState) {
        super.onViewCreated(view, savedState);
        currentUser=HkApplication.getInstance().getCurrentUser();
        contentView=(ContentView) findView(R.id.content_view);
        commodityList=(RecyclerView) findView(R.id.recycler_view);
        // Tapping the error state runs the whole load again.
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onErrorViewClick(View v) {
                loadCommodities();
            }
        });
        commodityAdapter=new CommodityAdapter(getContextSafe());
        commodityList.setLayoutManager(new LinearLayoutManager(getContextSafe(), LinearLayoutManager.VERTICAL, false));
        commodityList.setAdapter(commodityAdapter);
        commodityAdapter.setOnItemClickListener(new BaseClickAdapter.OnItemClickListener<Commodity>() {
            @Override
            public void onItemClick(View view, Commodity item, int position) {
                if(item!=null){
                    // Integer division drops the remainder: a price of 650 gives 6, and a price
                    // under 100 gives 0.
                    int price=item.getPrice()/100;
                    startPayment(price);
                }
            }
        });
        loadCommodities();

    }
    /**
     * Shows a loading dialog that dismissLoading hides on every outcome, success or error.
     */
    public void startPayment(int price){
        showLoading("准备支付...",true);
        // Sends the current user id, the price as text and fixed values for the other fields.
        payRequest=ApiClient.getInstance().payIps(HkApplication.getInstance().getCurrentUserId(), String.valueOf(price), "kuaijie", "", "0", new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                if(payRequest!=null){
                    payRequest.cancel();
                    payRequest=null;
                }
                if(volleyError!=null){
                    showError(volleyError);
                }
            }
            private void handleResponse(JSONObject response){
                dismissLoading();
                int state=response.optInt("state");
                if(state==0){
                    JSONObject data=response.optJSONObject("data");
                    String uri=data.optString("uri");
                    // Success with an empty uri opens nothing and only shows a busy message.
                    if(!TextUtils.isEmpty(uri)){
                        Intent intent = new Intent(getContextSafe(), BrowserActivity.class);
                        intent.putExtra("extra-args-title", "支付");
                        intent.putExtra("extra-args-url", uri);
                        getContextSafe().startActivity(intent);
                    }else{
                        HkToast.create(getContextSafe(), "服务器忙，请宝宝稍后再试！", 2 * 1000).show();
                    }
                }else{
                    // A non-zero state shows its message, then runs the error path with null,
                    // which hides loading and clears the request without calling showError.
                    String error=StateCodeMessages.getErrorMessage(state,getAppContext());
                    HkToast.create(getContextSafe(), error, 2 * 1000).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(payRequest);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here means Volley delivers no later callback that would touch the released
        // views.
        if (commodityRequest != null) {
            commodityRequest.cancel();
            commodityRequest = null;
        }
    }

    @Override
    public void onClick(View view) {

    }
    private void loadCommodities() {
        if (commodities == null) {
            commodities = new ArrayList<>();
        }
        if (commodityRequest != null) {
            // Cancels an earlier load so only the newest response fills the list.
            commodityRequest.cancel();
        }
        contentView.showLoading();
        commodityRequest = ApiClient.getInstance().getPayItems(currentUser.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (commodityRequest != null) {
                    commodityRequest.cancel();
                    commodityRequest = null;
                }
                if (volleyError != null) {
                    showError(volleyError);
                }
                contentView.showError();
            }
            private void handleResponse(JSONObject response) {
                // Describes a Resource whose data is an ArrayList of Commodity, so Gson can fill
                // the generic field from the raw JSON.
                Type resourceType = TypeBuilder.create(Resource.class).addSubType(ArrayList.class).addTypeParam(Commodity.class).build().getType();
                Resource<List<Commodity>> commodityResource = GsonUtil.fromJson2(response.toString(), resourceType);
                int state = response.optInt("state");
                // Success needs state 0 and parsed data; a parse failure or missing data goes to
                // the error branch even when state is 0.
                if (state == 0 && commodityResource != null && commodityResource.getData() != null) {
                    for (int i = 0; i < commodityResource.getData().size(); i++) {
                        Commodity commodity = commodityResource.getData().get(i);
                        // Null entries are skipped, and each kept item gets the bean drawable
                        // before it is added to the list.
                        if (commodity != null) {
                            commodity.setResId(R.drawable.ic_bean);
                            commodities.add(commodity);
                        }
                    }
                    commodityAdapter.setItems(commodities);
                    contentView.showContent();
                } else {
                    // The message is toasted, and the error path then switches the ContentView to
                    // its error state, so a tap can retry.
                    String error = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), error, 2 * 1000).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(commodityRequest);
    }
    /**
     * Has no methods; it is only a marker that onAttach checks on the host.
     */
    public interface  RechargeHostListener{

    }
}
