/*
 * Shows a weekly ranking card with a title from the "title" argument, a three-slot podium, a
 * "last" entry and a "mine" row. onViewCreated first looks up every widget in initViews, which
 * hides the podium slots and the mine row. It then passes the WeekStarRank stored under
 * "weekStarInfo" in the arguments to bindRank. bindRank fills the last entry and reveals one
 * podium slot per ranked user, up to three. A tapped ranking item opens UserDetailsActivity for
 * that user.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.RankingDayAdapter;
import com.valmetor.yixiulive.model.RankingDayInfo;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.model.WeekStarInfo;
import com.valmetor.yixiulive.utils.JsonUtils;

public class RankStarChildFragment extends HkFragment implements RankingDayAdapter.OnRankingItemClickListener {

    public static final String TAG = RankStarChildFragment.class.getSimpleName();

    /**
     * Header text, set in initViews from the "title" argument when arguments exist.
     */
    private TextView titleText;
    /**
     * Widgets for rank.last, looked up from the ids without a prefix (avatar, nameTextView, level
     * and so on) and filled at the top of bindRank.
     */
    private SimpleDraweeView lastAvatar;
    private TextView lastName;
    private ImageView lastGender;
    private ImageView lastLevel;
    private TextView lastValue;

    /**
     * Podium slot for list index 0. initViews hides it and bindFirst makes it visible.
     */
    private View oneLayout;
    private SimpleDraweeView oneAvatar;
    private TextView oneName;
    private ImageView oneGender;
    private ImageView oneLevel;
    private TextView oneValue;

    /**
     * Podium slot for list index 1. It stays invisible unless the list has at least two users.
     */
    private View twoLayout;
    private SimpleDraweeView twoAvatar;
    private TextView twoName;
    private ImageView twoGender;
    private ImageView twoLevel;
    private TextView twoValue;

    /**
     * Podium slot for list index 2. It stays invisible unless the list has at least three users.
     */
    private View threeLayout;
    private SimpleDraweeView threeAvatar;
    private TextView threeName;
    private ImageView threeGender;
    private ImageView threeLevel;
    private TextView threeValue;

    /**
     * The mine row is looked up and hidden in initViews. Nothing in this class fills or shows it.
     */
    private View mineLayout;
    private SimpleDraweeView mineAvatar;
    private TextView mineName;

    private TextView mineValue;

    /**
     * Only the title goes into the arguments bundle. initViews formats it into the header text.
     */
    public static RankStarChildFragment newInstance(String title) {
        RankStarChildFragment fragment = new RankStarChildFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after initViews, because it writes to the view fields. A null rank.last leaves the
     * last-entry widgets as they are. The podium gets one slot per list element, up to three. For
     * example, a list of size 2 calls bindFirst and bindSecond and leaves threeLayout invisible.
     * Elements past index 2 are ignored, and a null or empty list reveals no slot.
     */
    public void bindRank(WeekStarInfo.WeekStarRank rank) {
        if (rank.last != null) {
            lastAvatar.setImageURI(rank.last.avatar);
            lastName.setText(rank.last.nickname);
            // The level image is the bitmap taken from the drawable that
            // JsonUtils.getLevelDrawable returns for this level.
            Bitmap levelBmp = JsonUtils.getLevelDrawable(getContext(), rank.last.level).getBitmap();
            lastLevel.setImageBitmap(levelBmp);
            lastValue.setText(rank.last.num);
        }

        if (rank.rank != null && rank.rank.size() > 0) {
            WeekStarInfo.User user = rank.rank.get(0);
            bindFirst(user);
            if (rank.rank.size() > 1) {
                user = rank.rank.get(1);
                bindSecond(user);
            }
            if (rank.rank.size() > 2) {
                user = rank.rank.get(2);
                bindThird(user);
            }
        }
    }

    /**
     * Shows the first podium slot and fills it from user. A sex of "1" picks the boy icon, and any
     * other value picks the girl icon. equals is called on sex, so a null sex throws.
     */
    public void bindFirst(WeekStarInfo.User user) {
        oneLayout.setVisibility(View.VISIBLE);
        oneAvatar.setImageURI(user.avatar);
        oneName.setText(user.nickname);
        oneGender.setImageResource(user.sex.equals("1") ? R.drawable.ic_sex_boy : R.drawable.ic_sex_girl);

        Bitmap levelBmp = JsonUtils.getLevelDrawable(getContext(), user.level).getBitmap();
        oneLevel.setImageBitmap(levelBmp);
        oneValue.setText(user.num);
        // Each child widget is also forced visible, whatever visibility the layout file gives it.
        oneAvatar.setVisibility(View.VISIBLE);
        oneName.setVisibility(View.VISIBLE);
        oneValue.setVisibility(View.VISIBLE);
        oneGender.setVisibility(View.VISIBLE);
        oneLevel.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as bindFirst, applied to the second slot's widgets.
     */
    public void bindSecond(WeekStarInfo.User user) {
        twoLayout.setVisibility(View.VISIBLE);
        twoAvatar.setImageURI(user.avatar);
        twoName.setText(user.nickname);
        twoGender.setImageResource(user.sex.equals("1") ? R.drawable.ic_sex_boy : R.drawable.ic_sex_girl);

        Bitmap levelBmp = JsonUtils.getLevelDrawable(getContext(), user.level).getBitmap();
        twoLevel.setImageBitmap(levelBmp);
        twoValue.setText(user.num);
        twoAvatar.setVisibility(View.VISIBLE);
        twoName.setVisibility(View.VISIBLE);
        twoValue.setVisibility(View.VISIBLE);
        twoGender.setVisibility(View.VISIBLE);
        twoLevel.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as bindFirst, applied to the third slot's widgets.
     */
    public void bindThird(WeekStarInfo.User user) {
        threeLayout.setVisibility(View.VISIBLE);
        threeAvatar.setImageURI(user.avatar);
        threeName.setText(user.nickname);
        threeGender.setImageResource(user.sex.equals("1") ? R.drawable.ic_sex_boy : R.drawable.ic_sex_girl);

        Bitmap levelBmp = JsonUtils.getLevelDrawable(getContext(), user.level).getBitmap();
        threeLevel.setImageBitmap(levelBmp);
        threeValue.setText(user.num);
        threeAvatar.setVisibility(View.VISIBLE);
        threeName.setVisibility(View.VISIBLE);
        threeValue.setVisibility(View.VISIBLE);
        threeGender.setVisibility(View.VISIBLE);
        threeLevel.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_rank_week_star_child_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to come before bindRank, because bindRank uses the view fields assigned
        // there.
        initViews();
        Bundle bundle = getArguments();
        // bindRank dereferences this value, so the "weekStarInfo" argument must hold a
        // WeekStarRank.
        WeekStarInfo.WeekStarRank weekStarRank = (WeekStarInfo.WeekStarRank) bundle.getSerializable("weekStarInfo");
        bindRank(weekStarRank);
    }

    /**
     * Hides the podium slots and the mine row up front, so only slots that bindRank reveals become
     * visible.
     */
    private void initViews() {
        titleText = (TextView) findView(R.id.typeTextView);
        lastAvatar = (SimpleDraweeView) findView(R.id.avatar);
        lastName = (TextView) findView(R.id.nameTextView);
        lastGender = (ImageView) findView(R.id.gender);
        lastLevel = (ImageView) findView(R.id.level);
        lastValue = (TextView) findView(R.id.valueTextView);

        oneLayout = findView(R.id.oneLayout);
        oneLayout.setVisibility(View.INVISIBLE);
        oneAvatar = (SimpleDraweeView) findView(R.id.oneAvatar);
        oneName = (TextView) findView(R.id.oneNameTextView);
        oneGender = (ImageView) findView(R.id.oneGender);
        oneLevel = (ImageView) findView(R.id.oneLevel);
        oneValue = (TextView) findView(R.id.oneValueTextView);

        twoLayout = findView(R.id.twoLayout);
        twoAvatar = (SimpleDraweeView) findView(R.id.twoAvatar);
        twoName = (TextView) findView(R.id.twoNameTextView);
        twoGender = (ImageView) findView(R.id.twoGender);
        twoLevel = (ImageView) findView(R.id.twoLevel);
        twoValue = (TextView) findView(R.id.twoValueTextView);
        twoLayout.setVisibility(View.INVISIBLE);

        threeLayout = findView(R.id.threeLayout);
        threeAvatar = (SimpleDraweeView) findView(R.id.threeAvatar);
        threeName = (TextView) findView(R.id.threeNameTextView);
        threeGender = (ImageView) findView(R.id.threeGender);
        threeLevel = (ImageView) findView(R.id.threeLevel);
        threeValue = (TextView) findView(R.id.threeValueTextView);
        threeLayout.setVisibility(View.INVISIBLE);

        mineLayout = findView(R.id.mineLayout);
        mineAvatar = (SimpleDraweeView) findView(R.id.mineAvatar);
        mineName = (TextView) findView(R.id.mineNameTextView);
        mineValue = (TextView) findView(R.id.mineValueTextView);
        mineLayout.setVisibility(View.INVISIBLE);
        // With title "X", the header is the format string with %s replaced by X. Without
        // arguments, the header keeps its layout text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            titleText.setText(String.format("本周%s排名", title));
        }
    }

    private void loadData() {
        refreshData();
    }

    /**
     * loadData runs on every resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void refreshData() {

    }

    /**
     * Copies only uid and auth into a UserSimpleInfo. auth is normalised, so any value other than
     * "1" becomes "0". equals is called on itemInfo.auth, so a null auth throws. The object
     * travels to UserDetailsActivity under the "User_Detail" extra.
     */
    @Override
    public void onItemClick(View view, int position, RankingDayInfo itemInfo) {
        UserSimpleInfo userInfo = new UserSimpleInfo();
        if (itemInfo.auth.equals("1")) {
            userInfo.auth = "1" ;
        } else {
            userInfo.auth = "0" ;
        }
        userInfo.uid = itemInfo.uid;
        Intent intent = new Intent(getContextSafe(), UserDetailsActivity.class);
        intent.putExtra("User_Detail", userInfo);
        startActivity(intent);
    }
}
