/*
 * Keeps its own copy of the users, changed only through setData (replace or append) and clear, and
 * each change redraws every row. Binding shows the follow state from is_follow and wires two taps,
 * on the row and on the button, to the same UserItemListener. The adapter never writes is_follow
 * itself; it only reads it again on the next bind.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.UserSimpleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * User rows (fans, followed users, search results) with a follow button. A row tap opens the
 * user, the button asks to follow or unfollow; the screen flips is_follow and refreshes.
 */
public class FansAdapter extends RecyclerView.Adapter<FansAdapter.UserHolder> {
    private final Context context;
    private final List<UserSimpleInfo> users = new ArrayList<>();
    private UserItemListener userItemListener;

    public FansAdapter(Context context, List<UserSimpleInfo> users) {
        this.context = context;
        // A null list leaves the adapter empty.
        setData(users, true);
    }

    /**
     * With clear the list is replaced, else the users are appended.
     */
    public void setData(List<UserSimpleInfo> users, boolean clear) {
        if (clear) {
            this.users.clear();
        }
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // The same as replacing with nothing: it empties the list and redraws.
        setData(null, true);
    }

    public void setUserItemListener(UserItemListener userItemListener) {
        this.userItemListener = userItemListener;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(context).inflate(R.layout.view_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, final int position) {
        final UserSimpleInfo user = users.get(position);
        // Rewritten on each bind so the item knows its current row.
        user.position = position;
        holder.avatarView.setImageURI(ApiClient.getAvatarUrl(user.avatar));
        holder.nameView.setText(user.nickname);
        // Only the exact string "1" counts as followed; null, "0" or any other value shows the
        // follow label.
        holder.followView.setText("1".equals(user.is_follow) ? R.string.view_followed : R.string.view_follow);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tap also hands over the adapter's context along with the view, position
                // and user.
                if (userItemListener != null) userItemListener.onUserClick(context, v, position, user);
            }
        });
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button has its own click listener, so a tap on it goes to onFollowClick
                // rather than to the row's onUserClick.
                if (userItemListener != null) userItemListener.onFollowClick(v, position, user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatarView;
        final TextView nameView;
        final TextView followView;

        UserHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.sdv_user_item_avatar);
            nameView = itemView.findViewById(R.id.tv_user_item_name);
            // In this adapter the row layout's action view serves as the follow button.
            followView = itemView.findViewById(R.id.tv_user_item_action);
        }
    }

    public interface UserItemListener {
        void onUserClick(Context context, View view, int position, UserSimpleInfo user);

        void onFollowClick(View view, int position, UserSimpleInfo user);
    }
}
