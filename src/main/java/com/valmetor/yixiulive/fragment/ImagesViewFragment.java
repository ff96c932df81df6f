/*
 * Shows a swipeable pager over a list of image URLs passed in the arguments, with a position
 * counter and a more button that opens a share dialog. newInstance stores the list, the starting
 * index and a local flag, and onViewCreated reads them back and builds the adapter. mCurrentItem
 * follows the selected page, so each share action uses the image on screen. When the local flag is
 * set, the more button is hidden.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.ImagesViewAdapter;
import com.valmetor.yixiulive.utils.ShareHelper;
import com.valmetor.yixiulive.widget.dynamic.ImageDetailDialog;

import java.util.ArrayList;

/**
 *   图片浏览
 *
 */
public class ImagesViewFragment extends HkFragment {

	public static final String TAG = ImagesViewFragment.class.getSimpleName();

	private ViewPager vpImage;
	private TextView tvNum;
	private ImageButton ibMore;

	private ArrayList<String> urlList;
	private ImagesViewAdapter adapter;
	private boolean isLocals;

	private int mCurrentItem;

	/**
	 * currItem is a zero-based index into urlList, and isLocal hides the share button.
	 */
	public static ImagesViewFragment newInstance(ArrayList<String> urlList, int currItem, boolean isLocal) {
		ImagesViewFragment fragment = new ImagesViewFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("url_list", urlList);
		args.putInt("current_item", currItem);
		args.putBoolean("local",isLocal);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.layout_images_view_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Arguments from newInstance are required, because urlList is used below without a null
		// check.
		Bundle args = getArguments();
		if (args != null) {
			urlList = args.getStringArrayList("url_list");
			mCurrentItem = args.getInt("current_item", 0);
			isLocals = args.getBoolean("local", false);
		}
		for(int i=0;i<urlList.size();i++){
			Log.e(TAG,"url: "+urlList.get(i));
		}
		tvNum = (TextView) findView(R.id.tv_num);
		ibMore = (ImageButton) findView(R.id.ib_more);
		vpImage = (ViewPager) findView(R.id.vp_image);
		adapter = new ImagesViewAdapter(getFragmentManagerSafe(), urlList);
		vpImage.setAdapter(adapter);
		// The start page is set before the page listener is attached, so the counter is filled by
		// the explicit updatePageNumber call that follows.
		vpImage.setCurrentItem(mCurrentItem);
		if (isLocals){
			ibMore.setVisibility(View.GONE);
		}
		updatePageNumber(mCurrentItem);

		vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updatePageNumber(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		ibMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every share passes urlList.get(mCurrentItem) in the fifth position and empty
				// strings elsewhere; only the platform name in the first position changes.
				ImageDetailDialog dialog = new ImageDetailDialog(getContext());
				dialog.addOnActionListener(new ImageDetailDialog.OnActionListener() {
					@Override
					public void onShareWeibo() {
						if (urlList != null) {
							ShareHelper.getInstance().share("SinaWeibo", "", "", "", urlList.get(mCurrentItem), "","","","");
						}
					}

					@Override
					public void onShareWechatCircle() {
						if (urlList != null) {
							ShareHelper.getInstance().share("WechatMoments", "", "", "", urlList.get(mCurrentItem), "","","","");
						}
					}

					@Override
					public void onShareWeChat() {
						if (urlList != null) {
							ShareHelper.getInstance().share("Wechat", "", "", "", urlList.get(mCurrentItem), "","","","");
						}
					}

					@Override
					public void onShareQQ() {
						if (urlList != null) {
							ShareHelper.getInstance().share("QQ", "", "", "", urlList.get(mCurrentItem), "","","","");
						}
					}

					@Override
					public void onShareSpace() {
						if (urlList != null) {
							ShareHelper.getInstance().share("QZone", "", "", "", urlList.get(mCurrentItem), "","","","");
						}
					}
				});
				dialog.show(getChildFragmentManager(), ImageDetailDialog.TAG);
			}
		});
	}

	/**
	 * 页号
	 * @param position 当前位置
	 */
	private void updatePageNumber(int position) {
		// Turns the zero-based position into a one-based label, for example position 2 of 5 pages
		// shows 3/5. It also records the position for the share actions, and does nothing before
		// tvNum has been found.
		if (tvNum != null) {
			mCurrentItem = position;
			tvNum.setText(String.format("%d/%d", position + 1, adapter.getCount()));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
