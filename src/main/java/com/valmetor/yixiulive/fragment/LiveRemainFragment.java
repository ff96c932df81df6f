/*
 * Lists users in a bottom sheet so that one can be picked. The UserRank list comes from the
 * arguments. sortUsers replaces an index of "Z" with the first letter of the nickname's converted
 * text, then sorts by the first character of the index. ChatRemainAdapter shows the result, and
 * the WaveSideBar scrolls to the first row with the chosen letter. Tapping a row passes that
 * user's nickname to the listener and dismisses the sheet. Dismissal calls showNow on the room
 * input view when setInputView supplied one.
 */
package com.valmetor.yixiulive.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.ChatRemainAdapter;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.room.RoomInputView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LiveRemainFragment extends BottomSheetDialogFragment {
    private final String TAG = LiveRemainFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ChatRemainAdapter adapter;
    private WaveSideBar sideBar;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bundle key under which newInstance stores the user list and onCreate reads it back.
     */
    private static String argUserList = "arg_user_list";

    /**
     * Starts empty and is replaced in onCreate by the list from the arguments.
     */
    private ArrayList<UserRank> userRanks = new ArrayList<>();
    private OnUserSelectListener listener;

    private RoomInputView inputView;

    public static LiveRemainFragment newInstance(ArrayList<UserRank> userRanks){
        Bundle args = new Bundle();
        args.putParcelableArrayList(argUserList, userRanks);
        LiveRemainFragment fragment = new LiveRemainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( getArguments() != null ){
            userRanks = getArguments().getParcelableArrayList(argUserList);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Outside taps do not close the sheet; it closes through a row tap or another dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if( window != null ){
            // FLAG_FULLSCREEN hides the status bar while the sheet is showing.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_contacts);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        sideBar = (WaveSideBar) view.findViewById(R.id.side_bar);

        // Sorting happens before the adapter is built, so adapter positions match userRanks
        // indices, which the click and side bar handlers both rely on.
        sortUsers();

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new ChatRemainAdapter(R.layout.item_contacts, userRanks);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if( listener != null ){
                    // Nothing happens on a tap unless a listener was set; dismissAllowingStateLoss
                    // lets the dismissal go through even after state has been saved.
                    listener.onUserSelected(userRanks.get(position).nickname);
                    dismissAllowingStateLoss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // A linear scan stops at the first row whose index equals the letter; because the
                // list is sorted, that is the start of the group, and offset 0 puts it at the top.
                // No match leaves the list where it is.
                for( int i = 0 ; i < adapter.getItemCount() ; i++ ){
                    if( userRanks.get(i).index.equals(index)){
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        lm.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
    }

    public void setOnUserSelectListener(OnUserSelectListener listener){
        this.listener = listener;
    }

    private void sortUsers(){
        for (int i = 0; i < userRanks.size(); i++) {
            // Only users with a non-empty nickname and an index of exactly "Z" get a recomputed
            // index; all others keep the one they arrived with.
            if (!StringUtils.isEmpty(userRanks.get(i).nickname)) {
                //获取显示的信息
                if (userRanks.get(i).index.equals("Z")) {
                    String pinyin = "";
                    if (userRanks.get(i).nickname.length() > 0) {
                        // If the capitalized text is "Wang", the index becomes "W"; an empty or
                        // null result leaves the index as "Z".
                        pinyin = StringUtils.capitalize(JsonUtils.toPinyin(userRanks.get(i).nickname));
                    }
                    if (pinyin != null && pinyin.length() > 0) {
                        char firstLeter = pinyin.charAt(0);
                        userRanks.get(i).index = String.valueOf(firstLeter);
                    }
                }
            }
        }

        // Collections.sort is stable, so users with the same first letter keep their incoming
        // order.
        Collections.sort(userRanks, new UserRankComparator());
    }

    private class UserRankComparator implements Comparator{
        public int compare(Object object1, Object object2) {
            return this.compareRank((UserRank)object1, (UserRank)object2);
        }

        public int compareRank(UserRank o1, UserRank o2) {
            int value = 0;
            // Only the first char of each index is compared by its UTF-16 value, so "A" (65) sorts
            // before "B" (66) and "#" (35) before both.
            if (o1.index.charAt(0) < o2.index.charAt(0)) {
                value = -1;
            } else if (o1.index.charAt(0) > o2.index.charAt(0)) {
                value = 1;
            }
            return value;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if( inputView != null ){
            // Hands focus back to the room input after the sheet closes, if an input view was
            // given.
            inputView.showNow();
            inputView.showNow();
        }
    }

    public void setInputView(RoomInputView inputView){
        this.inputView = inputView;
    }

    public interface OnUserSelectListener {
        void onUserSelected(String username);
    }
}
