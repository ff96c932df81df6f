/*
 * Fills each recommended-user row with an avatar, a nickname and a watcher count, and reports row
 * taps to an OnUserClickListener. The user list is set by the constructor and replaced by
 * updateUsers, which redraws every row. Each ViewHolder reads that list by position when it is
 * bound. The click listener is read when a tap happens, so setListener works whether it is called
 * before or after rows are bound.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.DynamicRecommendUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态推荐用户 Adapter
 */
public class DynamicRecommendUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private List users = new ArrayList<>();
    private OnUserClickListener listener;

    /**
     * A null users argument keeps the empty list made at the field. Otherwise the adapter holds
     * the passed list itself, so later updateUsers calls clear and refill that same list object.
     */
    public DynamicRecommendUserAdapter(Context context, List users) {
        this.context = context;
        if (users != null) {
            this.users = users;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DynamicRecommendUserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dynamic_recommend_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DynamicRecommendUserViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void updateUsers(List _users) {
        // An empty _users leaves the current users shown instead of clearing them. A non-empty one
        // replaces them all and redraws every row.
        if (!_users.isEmpty()) {
            users.clear();
            users.addAll(_users);
            notifyDataSetChanged();
        }
    }

    class DynamicRecommendUserViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView watcherView;

        public DynamicRecommendUserViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.avatarView = itemView.findViewById(R.id.avatar);
            this.nameView = itemView.findViewById(R.id.name);
            this.watcherView = itemView.findViewById(R.id.watcher);
        }

        void bind(int position) {
            if (!users.isEmpty()) {
                final DynamicRecommendUser user = (DynamicRecommendUser) users.get(position);
                avatarView.setImageURI(user.avatar);
                nameView.setText(user.nickname);
                //在看人数，>0时再显示
                final int watcherCount = Integer.parseInt(user.viewer);
                watcherView.setText(watcherCount + "在看");
                watcherView.setVisibility(watcherCount <= 0 ? View.GONE : View.VISIBLE);
                // A new click listener is set on each bind, so a recycled row reports the user it
                // now shows.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserClick(user);
                        }
                    }
                });
            }
        }
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(DynamicRecommendUser user);
    }
}
