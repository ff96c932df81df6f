/*
 * Hosts a dialog with two tabs, a send page and a history page, in a ViewPager tied to a
 * TabLayout. onCreate reads the group id, the starting page and a red packet config from the
 * arguments, and the config is handed to the send page. The header send button is visible only on
 * page 0. Its enabled state follows the SendCallback events from the send page, and a click on it
 * calls that page's submit(). The pager adapter's instantiateItem keeps sendFragment pointing at
 * the current page-0 instance so the button and the page stay linked.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.ScreenUtils;

public class LiveRedPacketFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, RedPacketSendFragment.SendCallback {
    public static final String TAG = LiveRedPacketFragment.class.getSimpleName();

    /**
     * Page to select on open, read from "show_page"; newInstance never sets it, so getInt yields 0
     * and the send tab opens.
     */
    private int showPage;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String groupId;
    private TextView sendButton;
    private ImageView closeButton;
    private RedPacketSendFragment sendFragment;

    /**
     * Read from the "config" argument, which newInstance does not put, so it stays null unless a
     * caller adds it to the bundle.
     */
    private VideoConfigModel.RedPacketConfig config;

    public static LiveRedPacketFragment newInstance(String groupId){
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        LiveRedPacketFragment redPacketFragment = new LiveRedPacketFragment();
        redPacketFragment.setArguments(bundle);
        return redPacketFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        if( getArguments() != null ){
            groupId = getArguments().getString("groupId");
            showPage = getArguments().getInt("show_page");
            config = (VideoConfigModel.RedPacketConfig) getArguments().getSerializable("config");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red_packet,container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        sendButton = (TextView) view.findViewById(R.id.tv_send);

        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if( window != null ){
            WindowManager.LayoutParams parames = window.getAttributes();
            parames.gravity = Gravity.CENTER;
            parames.width = ScreenUtils.getScreenWidth() - 100;
            parames.height = ScreenUtils.getScreenHeight() - 400;
            window.setAttributes(parames);
        }
    }

    private void setupTabs() {
        // The child fragment manager nests both pages under this dialog, so they go away with it.
        viewPager.setAdapter(new RedPacketPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager builds one tab per adapter page; the adapter has no page titles, so
        // the texts are set by hand below.
        tabLayout.setupWithViewPager(viewPager);
        // A zero-height indicator hides the underline, which leaves the text colours as the only
        // sign of the selected tab.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_game_item_normal),getResources().getColor(R.color.colorPrimary));
        // Tab 0 is the send page and tab 1 is the history page, matching the adapter's getItem
        // order.
        tabLayout.getTabAt(0).setText("发红包");
        tabLayout.getTabAt(1).setText("历史记录");

        selectPage(showPage);
    }


    private void selectPage(int page){
        // A negative page skips selection; otherwise the tab and the pager are both moved so they
        // agree.
        if( page > -1 && tabLayout != null && viewPager != null){
            tabLayout.getTabAt(page).select();
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onClick(View v) {
        // A send click is forwarded only when the send page exists and the button is enabled, that
        // is, after onValuesChanged and before onValuesCleared.
        if( v == sendButton && sendFragment != null && sendButton.isEnabled() ){
            sendFragment.submit();
        }
        if( v == closeButton ){
            getDialog().dismiss();
        }
    }

    public String getGroupId(){
        // Never returns null; a missing group id comes back as an empty string.
        return groupId == null ? "" : groupId;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The send button belongs only to the send page and is removed from the layout on the
        // history page.
        if( position == 0 ){
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onValuesChanged() {
        // Called by the send page when its inputs change, which lets the header button submit.
        sendButton.setEnabled(true);
    }

    @Override
    public void onValuesCleared() {
        // Called by the send page when its inputs are cleared, which blocks submission.
        sendButton.setEnabled(false);
    }

    private class RedPacketPagerAdapter extends FragmentStatePagerAdapter {

        public RedPacketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if( position == 0 ){
                // instantiateItem keeps page 0, new or restored from saved state, so sendFragment
                // always points at the newest instance, with the callback reattached.
                return RedPacketSendFragment.newInstance(groupId, config);
            } else {
                return RedPacketHistoryFragment.newInstance();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if( position == 0 ){
                // The reference is refreshed on every instantiation, including restores, so
                // submit() and the callback always reach the live page.
                sendFragment = (RedPacketSendFragment) item;
                sendFragment.setCallback(LiveRedPacketFragment.this);
            }
            return item;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, which matches the two tabs labelled in setupTabs.
            return 2;
        }
    }

}
