/*
 * Shows a swipeable carousel of one kind of equipment, chosen by the "type" extra (1 to 4), and
 * marks which items the current user owns. onCreate sets the header label and requests the user's
 * info, and only a successful reply leads into populateItems. populateItems fills the shared
 * titles list straight from the static level arrays for types 1 and 4, or after a second request
 * for titles (type 3) or owned avatar borders (type 2). Each path ends in setupViewPager, which
 * attaches UltraPagerAdapter over titles and keeps the two description views and the tvHas button
 * in step with the selected page. Each network call keeps its Request in a field, so a repeat call
 * can cancel the previous one.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ChengHao;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.tmall.ultraviewpager.UltraViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EquipPageActivity extends HkActivity {

    @BindView(R.id.viewPager)
    UltraViewPager viewPager;
    @BindView(R.id.tvHas)
    TextView    tvHas;
    @BindViews({R.id.tv1, R.id.tv2})
    TextView[]  tvs;

    /**
     * Set only by a successful user-info response; populateItems and showTitles read its privilege
     * and title, so they must not run before it arrives.
     */
    private UserInfo userInfo;
    /**
     * Backing list for the pager, one entry per page; the adapter count and onPageSelected both
     * index into it, and entries are only ever appended here.
     */
    private List<ChengHao> titles;
    //需要勋章等级
    public static String[] levelNames = new String[]{"骑士", "青铜", "白银", "黄金", "至尊国王",};
    /**
     * Eleven display names used only for avatar borders; showBorders gives index i the border id i
     * + 1, so this order fixes which id each name labels.
     */
    public static String[] allLevelNames = new String[]{"骑士", "青铜", "白银", "黄金", "至尊国王","冠军主播", "亚军主播","季军主播","VIP", "SVIP", "神壕"};
    //需要勋章ID
    public static int[] privilegeIds = new int[]{101, 201, 301, 401, 501};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_page);
        pageType = getIntent().getIntExtra("type", 1);//1-勋章，2-头像边框，3-称号，4-座驾
        titles = new ArrayList<>();
        // Any type outside 1 to 4 leaves typeLabel empty, and populateItems then adds no pages for
        // it.
        if (pageType==1){
            typeLabel= "勋章";
        }if (pageType==2){
            typeLabel = "头像边框";
        }if (pageType == 3){
            typeLabel = "称号";
        }if (pageType ==4){
            typeLabel = "座驾";
        }
        ((TextView) findViewById(R.id.tv_center)).setText("我的"+typeLabel);
        findViewById(R.id.iv_head_back).setOnClickListener(view -> onBackPressed());
        // Building the pager waits on this request, because the ownership checks in every page
        // path need userInfo.
        requestUserInfo();
    }

    /**
     * Builds the page list for the current type. For types 1 and 4, levelNames and privilegeIds
     * act as parallel arrays, so index i pairs a name with its privilege id. Types 2 and 3 need
     * another server round trip and build their pages in showBorders or showTitles.
     */
    private void populateItems() {
        if (pageType == 1) {
            for (int i = 0; i < levelNames.length; i++) {
                ChengHao chengHao = new ChengHao();
                chengHao.desc1 = levelNames[i] + "勋章";
                chengHao.desc2 = levelNames[i] + "贵族专属勋章";
                chengHao.desc = levelNames[i] + "贵族";
                // Each pass overwrites these views, and setupViewPager overwrites them again with
                // page 0, so only the first page's text is finally shown.
                tvs[0].setText(chengHao.desc1);
                tvs[1].setText(chengHao.desc2);
                chengHao.drawable = PrivilegeLevel.getXunzhang(privilegeIds[i]);
                // An item counts as owned only when its id equals the user's privilege exactly, so
                // at most one page is marked owned and a higher privilege does not mark the lower
                // levels.
                chengHao.has = privilegeIds[i] == userInfo.getPrivilege();
                titles.add(chengHao);
            }
            setupViewPager();
        }
        if (pageType == 2) {
            requestBorders();
        }
        if(pageType == 3){
            requestTitles();
        }
        if (pageType == 4){
            // Only indexes 2 to 4 are used, which gives three pages paired with privilege ids 301,
            // 401 and 501.
            for (int i = 2; i < 5; i++) {
                ChengHao chengHao = new ChengHao();
                chengHao.desc = levelNames[i] + "贵族";
                chengHao.desc1 = levelNames[i] + "座驾";
                chengHao.desc2 = levelNames[i] + "贵族专属座驾";

                tvs[0].setText(chengHao.desc1);
                tvs[1].setText(chengHao.desc2);
                chengHao.drawable = PrivilegeLevel.getPrivilegeZuojia(privilegeIds[i]);
                chengHao.has = privilegeIds[i] == userInfo.getPrivilege();
                titles.add(chengHao);
            }
            setupViewPager();
        }
    }

    /**
     * Reads titles.get(0) for the initial text, so it must run only after titles holds at least
     * one entry; an empty list would throw here.
     */
    private void setupViewPager() {
        // A margin of minus 130 dp makes adjacent pages overlap the current one, so neighbouring
        // items show at the sides of the carousel.
        viewPager.getViewPager().setPageMargin(DensityUtils.dpToPx(-130.0F));
        viewPager.setAdapter(new UltraPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ChengHao chengHao = titles.get(position);
                tvs[0].setText(chengHao.desc1);
                tvs[1].setText(chengHao.desc2);
                // For type 2, selecting an owned border's page applies it at once through
                // useAvatarBorder with its title_id; other types only show the owned state and
                // disable the button.
                if (chengHao.has) {
                    if (pageType == 2) {
                        tvHas.setText("使用");
                        useAvatarBorder(chengHao.title_id);
                    } else {//勋章，座驾，称号
                        tvHas.setEnabled(false);
                        tvHas.setText("已拥有");
                    }
                } else {
                    // Re-enabled because a previously selected owned page may have disabled the
                    // button.
                    tvHas.setEnabled(true);
                    tvHas.setText("获取装备");
                }
            }
        });

        // onPageSelected does not fire for the starting page, so the same text and button logic is
        // repeated here for page 0.
        ChengHao chengHao = titles.get(0);
        tvs[0].setText(chengHao.desc1);
        tvs[1].setText(chengHao.desc2);
        if (chengHao.has) {
            if (pageType == 2) {
                tvHas.setText("使用");
                useAvatarBorder(chengHao.title_id);
            } else {
                tvHas.setEnabled(false);
                tvHas.setText("已拥有");
            }
        } else {
            tvHas.setEnabled(true);
            tvHas.setText("获取装备");
        }
        tvHas.setOnClickListener(view -> {
            // For titles, positions of charge titles open recharge, and every other case opens the
            // privilege page.
            if (pageType == 3 && viewPager.getCurrentItem() < titles.size() - levelNames.length) {
                // With three charge titles and five levels, titles has 8 entries, so positions 0
                // to 2 land here and positions 3 to 7 open the privilege page.
                MoneyRechargeActivity.launch(this, "");
            } else {
                PrivilegeActivity.start(this, "");
            }
        });
    }

    /**
     * Starts the screen for one page type; onCreate reads it back and falls back to 1 when the
     * extra is missing.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, EquipPageActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * Page type from the launching intent; values 1 to 4 choose which items are listed and which
     * requests populateItems makes.
     */
    private int pageType;

    /**
     * Inflates one item view per entry in titles. The view itself is the key object returned from
     * instantiateItem, which is why isViewFromObject compares by identity.
     */
    public class UltraPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and added to the container by hand, because the
            // PagerAdapter contract has instantiateItem add its own page view.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_equip_page, null);
            ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.ivIcon);
            imageView.setImageResource(titles.get(position).drawable);
            TextView tvTitle = (TextView) relativeLayout.findViewById(R.id.tvTitle);
            tvTitle.setText(titles.get(position).desc);
            container.addView(relativeLayout);
            return relativeLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RelativeLayout relativeLayout = (RelativeLayout) object;
            // Removes the same view that instantiateItem returned, so the container does not
            // accumulate pages as the user swipes.
            container.removeView(relativeLayout);
        }
    }

    /**
     * Header label chosen in onCreate from pageType.
     */
    private String typeLabel = "";

    /**
     * Lays out the server's charge titles first, then one privilege title per level. With 3 charge
     * titles the loop runs 8 times: i 0 to 2 take charge title i with drawable getChargeChenghao(i
     * + 1), and i 3 to 7 take levelNames[i - 3] with privilegeIds[i - 3]. In both parts a page is
     * owned when userInfo.title equals i + 1, so title ids are positional: 1 to 3 for the charge
     * titles and 4 to 8 for the level titles.
     */
    private void showTitles(List<ChengHao> chengHaos) {
        for (int i = 0; i < levelNames.length+chengHaos.size(); i++) {
            ChengHao chengHao = new ChengHao();
            if (i < chengHaos.size()) {
                chengHao.desc1 = chengHaos.get(i).title_name;
                chengHao.desc = chengHaos.get(i).title_name;
                chengHao.drawable = PrivilegeLevel.getChargeChenghao(i + 1);
                // The desc of each server entry is embedded in the requirement text shown under
                // the title.
                chengHao.desc2 = "充值" + chengHaos.get(i).desc + "可获取";
                chengHao.has = i + 1 == userInfo.title;
            } else {
                chengHao.desc1 = levelNames[i - chengHaos.size()] + "称号";
                chengHao.desc = levelNames[i - chengHaos.size()] + "贵族";
                chengHao.drawable = PrivilegeLevel.getPrivilegeChenghao(privilegeIds[i - chengHaos.size()]);
                chengHao.desc2 = levelNames[i - chengHaos.size()] + "贵族专属称号";
                chengHao.has = i + 1 == userInfo.title;
            }
            tvs[0].setText(chengHao.desc1);
            tvs[1].setText(chengHao.desc2);
            titles.add(chengHao);
        }
        setupViewPager();
    }

    /**
     * Builds one page per allLevelNames entry, eleven in all, whatever the server returned;
     * borders only decides ownership. title_id is the 1-based index as a string, so page 0 sends
     * "1" through useAvatarBorder. For example, borders [1, 9] marks the first and ninth pages as
     * owned.
     */
    private void showBorders(List<Integer> borders) {
        for (int i = 0; i < allLevelNames.length; i++) {
            ChengHao chengHao = new ChengHao();
            chengHao.title_id = String.valueOf(i + 1);
            chengHao.desc = allLevelNames[i];
            chengHao.desc1 = allLevelNames[i] + "头像边框";
            chengHao.desc2 = allLevelNames[i] + "专属头像边框";
            tvs[0].setText(chengHao.desc1);
            tvs[1].setText(chengHao.desc2);
            //设置Drawable
            chengHao.drawable = PrivilegeLevel.getAvatarBorder(i + 1);
            // contains compares boxed Integer values, so i + 1 is autoboxed to match the entries
            // Gson parsed.
            chengHao.has = borders.contains(i + 1);
            titles.add(chengHao);
        }
        setupViewPager();

    }

    /**
     * Passes the current user id as both arguments of getUserInfo. State 0 with parseable data
     * stores userInfo and continues into populateItems. Any other state shows a toast and goes
     * through onErrorResponse(null), which drops the stored request without calling
     * dealWithVolleyError.
     */
    private void requestUserInfo() {
        // Any earlier user-info request stored here is passed to cancel() before a new one is queued.
        if (userInfoRequest != null) userInfoRequest.cancel();
        Request request = ApiClient.getInstance()
                .getUserInfo(HkApplication.getInstance().getCurrentUserId()
                        , HkApplication.getInstance().getCurrentUserId()
                        , new ApiListener() {
                            @Override
                            public void onResponse(Object response) {
                                populateItems((JSONObject) response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Real network errors and non-zero states both arrive here; a null
                                // error marks the state path, so only real Volley errors reach
                                // dealWithVolleyError.
                                if (userInfoRequest != null) {
                                    userInfoRequest.cancel();
                                    userInfoRequest = null;
                                }
                                if (error != null) {
                                    dealWithVolleyError(error);
                                }
                            }

                            private void populateItems(JSONObject json) {
                                int state = json.optInt("state");
                                if (state == 0) {
                                    userInfo = JsonUtils.fromJson(json.optString("data"), UserInfo.class);
                                    if (userInfo != null) {
                                        // The qualifier is required because the listener declares
                                        // its own populateItems(JSONObject), which hides the
                                        // activity's method of the same name inside this anonymous
                                        // class.
                                        EquipPageActivity.this.populateItems();
                                    }
                                } else {  // 错误处理
                                    String errMsg = StateCodeMessages.getErrorMessage
                                            (state, getApplicationContext());
                                    HkToast.create(self(), errMsg, HkToast.Duration.SHORT)
                                            .show();
                                    onErrorResponse(null);
                                }
                            }
                        });
        ApiClient.addToQueue(request);
        // Stored after queueing so that the next call and the error path can cancel it.
        userInfoRequest = request;
    }

    /**
     * Loads the charge titles from data.title_list and hands them to the activity's showTitles,
     * which places them ahead of the level titles.
     */
    private void requestTitles() {
        Request request = ApiClient.getInstance()
                .getTitleList(new ApiListener() {
                            @Override
                            public void onResponse(Object response) {
                                showTitles((JSONObject) response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (titleRequest != null) {
                                    titleRequest.cancel();
                                    titleRequest = null;
                                }
                                if (error != null) {
                                    dealWithVolleyError(error);
                                }
                            }

                            private void showTitles(JSONObject json) {
                                Log.e(TAG, "onResponse: " + json);
                                int state = json.optInt("state");
                                if (state == 0) {
                                    String dataStr = json.optJSONObject("data").optString
                                            ("title_list");
                                    Gson gson = new GsonBuilder().create();
                                    // A TypeToken carries the element type that
                                    // List<ChengHao>.class would lose to erasure, so Gson builds
                                    // ChengHao objects rather than maps.
                                    Type type = new TypeToken<List<ChengHao>>() {
                                    }.getType();
                                    List<ChengHao> titleList = gson.fromJson(dataStr, type);
                                    // Qualified for the same reason as in requestUserInfo, since
                                    // the inner showTitles(JSONObject) hides the outer method.
                                    EquipPageActivity.this.showTitles(titleList);
                                } else {  // 错误处理
                                    String errMsg = StateCodeMessages.getErrorMessage
                                            (state, null);
                                    HkToast.create(EquipPageActivity.this, errMsg, HkToast.Duration.SHORT).show();
                                    onErrorResponse(null);
                                }
                            }
                        }
                );
        ApiClient.addToQueue(request);
        titleRequest = request;
    }

    /**
     * Pending title-list request; only its own error path clears it.
     */
    private Request titleRequest;

    /**
     * Pending user-info request; requestUserInfo cancels it before queueing a new one.
     */
    private Request userInfoRequest;

    /**
     * Pending request for the user's owned border ids.
     */
    private Request borderRequest;
    /**
     * Reads the owned border ids from data.border as a list of integers, then builds all border
     * pages with showBorders.
     */
    private void requestBorders() {
        if (borderRequest != null) borderRequest.cancel();
        Request request = ApiClient.getInstance()
                .getAvatarBorder(new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        showBorders((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (borderRequest != null) {
                            borderRequest.cancel();
                            borderRequest = null;
                        }
                        if (error != null) {
                            dealWithVolleyError(error);
                        }
                    }

                    private void showBorders(JSONObject json) {
                        int state = json.optInt("state");
                        if (state == 0) {
                            String dataStr = json.optJSONObject("data").optString("border");
                            Gson gson = new GsonBuilder().create();
                            Type type = new TypeToken<List<Integer>>() {
                            }.getType();
                            List<Integer> borders = gson.fromJson(dataStr, type);
                            EquipPageActivity.this.showBorders(borders);
                        } else {  // 错误处理
                            String errMsg = StateCodeMessages.getErrorMessage(state,
                                    getApplicationContext());
                            HkToast.create(self(), errMsg, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                });

        ApiClient.addToQueue(request);
        borderRequest = request;
    }

    /**
     * Pending request that applies an avatar border; each new call cancels the previous one, so
     * quick swipes across owned borders leave only the last request live.
     */
    private Request equipRequest;

    /**
     * Sends titleId to setAvatarBorder; a success state shows a short confirmation toast, and any
     * other state shows the mapped error message.
     */
    private void useAvatarBorder(String titleId) {
        if (equipRequest != null) equipRequest.cancel();
        Request request = ApiClient.getInstance()
                .setAvatarBorder(titleId, new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        useAvatarBorder((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (equipRequest != null) {
                            equipRequest.cancel();
                            equipRequest = null;
                        }
                        if (error != null) {
                            dealWithVolleyError(error);
                        }
                    }

                    private void useAvatarBorder(JSONObject json) {
                        int state = json.optInt("state");
                        if (state == 0) {
                            Toast.makeText(EquipPageActivity.this, "设置成功", Toast.LENGTH_SHORT)
                                    .show();
                        } else {  // 错误处理
                            String errMsg = StateCodeMessages.getErrorMessage(state,
                                    getApplicationContext());
                            HkToast.create(self(), errMsg, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                });

        ApiClient.addToQueue(request);
        equipRequest = request;
    }
}
