/*
 * Lets the user pick a nearby place. startLocating builds an AMap location client set up for a
 * single fix, and each successful fix starts a POI search within 5000 m of it, using the keyword
 * and city the client was built with. The results fill PoiItemAdapter. Picking a POI returns it
 * under "address_info" with RESULT_OK and finishes the activity; the empty-state row returns an
 * empty string under the same key. Pull-to-refresh rebuilds the client with no keyword, and the
 * search action rebuilds it with the typed text and the last fix's city. Each rebuild must be
 * followed by startLocation(), which onResume also calls.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.PoiItemAdapter;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 定位及位置选择Fragment
 */

public class LocationFragment extends HkFragment {

	public static final String TAG = LocationFragment.class.getSimpleName();

	private View backButton;
	private TextView titleView;
	private EditText searchInput;
	private ContainerLayout rootLayout;
	private SmartRefreshLayout refreshLayout;
	private RecyclerView resultList;
	private PoiItemAdapter poiAdapter;
	private RelativeLayout emptyLayout;

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	/**
	 * The last successful fix; its city narrows later keyword searches.
	 */
	private AMapLocation currentLocation;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		backButton = findView(R.id.menu_return);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the activity without setting a result.
				getActivity().finish();
			}
		});
		titleView = (TextView) findView(R.id.title);
		titleView.setText("位置选择");
		searchInput = (EditText) findView(R.id.et_search);

		rootLayout = (ContainerLayout) findView(R.id.root_layout);
		refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);
		resultList = (RecyclerView) findView(R.id.pull_recycler_view);
		emptyLayout = (RelativeLayout) findView(R.id.rl_no_location);

		// The loading state lasts until showPoiResults calls showContent, whether or not results
		// were found.
		rootLayout.showLoading();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		resultList.setLayoutManager(layoutManager);

		DividerItemDecoration divider = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
		resultList.addItemDecoration(divider);
		poiAdapter = new PoiItemAdapter(getContext());
		resultList.setHasFixedSize(true);
		resultList.setAdapter(poiAdapter);

		poiAdapter.setListener(new PoiItemAdapter.OnPoiClickListener() {
			@Override
			public void onPoiClick(PoiItem item) {
				Intent result = new Intent();
				result.putExtra("address_info", item);
				// The PoiItem itself is the result extra under "address_info".
				getActivity().setResult(Activity.RESULT_OK, result);
				getActivity().finish();
			}
		});

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// startLocating only builds the client, so startLocation() must follow for a fix
				// to be requested; the search box is then emptied to match the keyword-less
				// search.
				startLocating("", "");
				if( locationClient != null )
					locationClient.startLocation();

				if( searchInput != null ) {
					searchInput.clearFocus();
					searchInput.setText("");
				}
			}
		});

		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// Returns RESULT_OK with an empty string under the same key instead of a PoiItem.
				result.putExtra("address_info", "");
				getActivity().setResult(Activity.RESULT_OK, result);
				getActivity().finish();
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search editor action and key events with ENTER or SEARCH are handled. Other
				// actions fall through and return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
					String searchText = searchInput.getText().toString();
					// Empty text shows a toast and returns true to consume the action; a started
					// search returns false below.
					if( searchText != null && searchText.length() > 0){
						rootLayout.showLoading();
						// The list is cleared before the new search, so an empty result leaves it
						// blank instead of showing the old places.
						if( poiAdapter != null ) poiAdapter.clear();
						// Without a prior fix, the search runs with an empty city.
						if( currentLocation != null ){
							startLocating(searchText, currentLocation.getCity());
						} else {
							startLocating(searchText, "");
						}

						if( locationClient != null )
							locationClient.startLocation();
					} else {
						HkToast.create(getContext(), "请输入搜索内容", HkToast.Duration.SHORT).show();
						return true;
					}
				}
				return false;
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is only built here; the first fix is requested when onResume calls
		// startLocation().
		startLocating("", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		if( locationClient != null )
			locationClient.startLocation();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause calls stopLocation() and onResume calls startLocation() on the current client, in step with the
		// lifecycle.
		if( locationClient != null )
			locationClient.stopLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the client so no location callback arrives after the fragment is gone.
		stopLocating();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.layout_search_location_fragment;
	}

	/**
	 * 开启一次定位
	 *
	 * @param keyword 关键字
	 * @param city 城市
     */
	private void startLocating(final String keyword, final String city) {
		// Each call releases the previous client and replaces the field with a new one. onPause,
		// onResume and stopLocating reach only the one held in the field.
		stopLocating();
		// The client uses the application context from getAppContext().
		locationClient = new AMapLocationClient(getAppContext());
		locationOption = createLocationOption();
		locationClient.setLocationOption(locationOption);

		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// A null or failed fix is shown as an empty result, which ends the refresh and
				// loading states and shows a toast.
				if( aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS ) {
					showPoiResults(null);
					return;
				}
				currentLocation = aMapLocation;
				Log.e("TAG", "long:"+aMapLocation.getLongitude() + " la:" + aMapLocation.getLatitude());
				// keyword and city are the values captured from the startLocating call that
				// created this listener.
				searchPois(aMapLocation.getLongitude(), aMapLocation.getLatitude(), keyword, city);
			}
		});
	}

	/**
	 * 创建定位配置
	 *
	 * @return 定位配置
     */
	private AMapLocationClientOption createLocationOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		// High accuracy without GPS priority, a 30 s HTTP timeout, address lookup, and one fix per
		// startLocation() call because once-location is on.
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(false);
		option.setHttpTimeOut(30*1000L);
		option.setInterval(2000L);
		option.setNeedAddress(true);
		option.setOnceLocation(true);
		option.setOnceLocationLatest(false);
		// setLocationProtocol is static, so the HTTP protocol applies to every AMapLocationClient
		// in the process, not just this option.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		option.setSensorEnable(false);
		option.setWifiScan(true);
		option.setLocationCacheEnable(true);
		return option;
	}

	/**
	 * 搜索周边POIS
	 *
	 * @param longitude 经度
	 * @param latitude 纬度
     * @param keyword 关键字
     * @param city 城市
     */
	private void searchPois(double longitude, double latitude, String keyword, String city) {
		// The query has an empty type string and the given city, and asks for the first page of up
		// to 100 POIs.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
		query.setPageSize(100);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(getContext(), query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener(){

			@Override
			public void onPoiSearched(PoiResult poiResult, int resultCode) {
				if( resultCode != AMapException.CODE_AMAP_SUCCESS || poiResult == null ) {
					showPoiResults(null);
					return;
				}
				showPoiResults(poiResult.getPois());
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {

			}
		});
		// LatLonPoint takes latitude first, the reverse of this method's parameter order; the
		// bound is a 5000 m radius around the fix.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 5000));
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 更新Poi数据
	 *
	 * @param pois
     */
	private void showPoiResults(ArrayList<PoiItem> pois) {
		if( refreshLayout != null ) {
			// The refresh spinner and the loading view end on every path, including errors and
			// empty results.
			refreshLayout.finishRefresh();
		}
		if( rootLayout != null ){
			rootLayout.showContent();
		}
		if( poiAdapter != null ) {
			// Only a non-empty list reaches the adapter; null or empty gives a toast and leaves
			// the adapter unchanged.
			if (pois != null && pois.size() > 0){
				poiAdapter.updatePois(pois, true);
			} else {
				Toast.makeText(getContext(), "没有找到数据，下拉刷新试试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), "没有找到数据，下拉刷新试试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止定位，并释放资源
	 */
	private void stopLocating() {
		if( locationClient != null ) {

			// The client is destroyed and both fields are nulled, so a repeat call does nothing
			// and the lifecycle methods skip the client.
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
}
