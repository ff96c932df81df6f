/*
 * Lists recommended users in a RecyclerView, showing avatar, nickname and follow state, and
 * forwards taps to a DynamicUserClickListener. Binding stores the user and its adapter position as
 * a view tag on both the row and its follow icon. The shared onClick reads that tag back and calls
 * onUserClick for a LinearLayout row root or onFollowClick for the ImageView. Data is replaced or
 * appended through setItems, which always triggers a full refresh.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.DynamicRecommendUser;

import java.util.ArrayList;
import java.util.List;

public class DynamicRecommendAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Adapter-owned list; the constructor and setItems copy elements in and never keep the
     * caller's list.
     */
    private List<DynamicRecommendUser> users = new ArrayList<DynamicRecommendUser>();
    private LayoutInflater inflater;
    private Context context;
    private DynamicUserClickListener clickListener;

    /**
     * Copies the given users into the adapter's own list; a null list leaves it empty.
     */
    public DynamicRecommendAdapter2(Context context, List<DynamicRecommendUser> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users.clear();
        if (users != null)
            this.users.addAll(users);
    }

    /**
     * With isRefresh true the items replace the current list, otherwise they are appended; null
     * items add nothing but the view is still refreshed.
     */
    public void setItems(List<DynamicRecommendUser> items, boolean isRefresh) {

        if (isRefresh) {
            this.users.clear();
        }
        if (items != null) {
            this.users.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_user_simple_info, parent, false);
        // The adapter itself handles taps on the whole row; onClick tells the row apart from the
        // follow icon by view class.
        view.setOnClickListener(this);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DynamicRecommendUser user = getUser(position);
        UserViewHolder userHolder = (UserViewHolder) holder;
        userHolder.avatar.setImageURI(ApiClient.getAvatarUrl(user.avatar));
        userHolder.nameText.setText(user.nickname);
        // Gender, age and level are hidden for every recommended user.
        userHolder.genderIcon.setVisibility(View.GONE);
        userHolder.ageText.setVisibility(View.GONE);
        userHolder.levelText.setVisibility(View.GONE);
        // is_follow must be a numeric string, because parseInt throws otherwise; values other than
        // 0 and 1 leave the icon and its description as they were.
        int follow = Integer.parseInt(user.is_follow);
        if (follow == 0) {
            userHolder.followIcon.setImageResource(R.drawable.ic_follow);
            userHolder.followIcon.setContentDescription("关注");
        } else if (follow == 1) {
            userHolder.followIcon.setImageResource(R.drawable.ic_followed);
            userHolder.followIcon.setContentDescription("已关注");
        }
        userHolder.followIcon.setOnClickListener(this);
        userHolder.followIcon.setTag(user);
        // The bound position is stored on the model so onClick can report it; for example, a row
        // bound at position 3 reports 3 for both row and follow taps.
        user.position = position;
        userHolder.itemView.setTag(user);
    }

    private DynamicRecommendUser getUser(int position) {
        return users.get(position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only a LinearLayout row root reaches onUserClick, so a layout whose root is another
        // class produces no user-click callback.
        if (v instanceof LinearLayout && tag instanceof DynamicRecommendUser) {
            if (clickListener != null) {
                DynamicRecommendUser user = (DynamicRecommendUser) tag;
                clickListener.onUserClick(context, v, user.position, user);
            }
        }

        // Handles follow icon taps; no callback is made while no listener is set.
        if (v instanceof ImageView && tag instanceof DynamicRecommendUser) {

            if (clickListener != null) {
                DynamicRecommendUser user = (DynamicRecommendUser) tag;
                clickListener.onFollowClick(v, user.position, user);
            }
        }

    }

    public void setOnUserClickListener(DynamicUserClickListener listener) {
        this.clickListener = listener;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameText;
        public ImageView genderIcon;
        public TextView ageText;
        public TextView levelText;
        public ImageView priorityIcon;
        public ImageView followIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_simple_info_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_simple_info_name);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_user_simple_info_gender);
            ageText = (TextView) itemView.findViewById(R.id.tv_user_simple_age);
            levelText = (TextView) itemView.findViewById(R.id.tv_user_simple_info_level);
            priorityIcon = (ImageView) itemView.findViewById(R.id.iv_user_simple_info_priority);
            followIcon = (ImageView) itemView.findViewById(R.id.iv_user_simple_info_follow);
        }
    }

    public interface DynamicUserClickListener {

        void onUserClick(Context context, View v, int position, DynamicRecommendUser user);

        void onFollowClick(View v, int position, DynamicRecommendUser user);
    }
}
