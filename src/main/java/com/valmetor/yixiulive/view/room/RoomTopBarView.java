/*
 * Binds the bar's views once in initViews and is then driven by the room. setFragment pulls the
 * anchor, tickets and guards from a LiveHkFragment, and separate calls update the counters. The
 * audience avatars come from an in-memory list kept sorted by tickets, highest first. A horizontal
 * RecyclerView adapter reads that list and the manager and mic sets directly. Every change to the
 * list or the sets calls notifyDataSetChanged so the avatars redraw. Taps on the anchor or a
 * member open fragment.showUserCard, but only once setFragment has supplied a fragment.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Top bar of a live room: the anchor, the viewer count, the room tickets, the guard count, the
 * live duration and the avatars of the audience, the highest contributors first. Tapping an
 * avatar opens that member's card.
 */
public class RoomTopBarView extends BaseRelativeLayout {
    private SimpleDraweeView anchorAvatar;
    private TextView anchorName;
    private TextView watchCountText;
    private TextView kanpiaoText;
    private TextView guardCountText;
    private TextView durationText;
    private TextView extraText;
    private AudienceAdapter adapter;

    private LiveHkFragment fragment;
    /**
     * Every entry has a non-null uid because addAudience rejects the rest; indexOf depends on
     * that.
     */
    private final List<UserRank> audience = new ArrayList<>();
    private final Set<String> managers = new HashSet<>();
    private final Set<String> micUsers = new HashSet<>();
    /**
     * Changed only through addWatchCount, which removeAudience calls with -1; entering members
     * added by addAudience do not raise it.
     */
    private int watchCount;
    private boolean landscape;

    public RoomTopBarView(Context context) {
        super(context);
    }

    public RoomTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_top_bar;
    }

    @Override
    protected void initViews() {
        anchorAvatar = (SimpleDraweeView) findViewById(R.id.sdv_top_anchor_avatar);
        anchorName = (TextView) findViewById(R.id.tv_top_anchor_name);
        watchCountText = (TextView) findViewById(R.id.tv_top_watch_count);
        kanpiaoText = (TextView) findViewById(R.id.tv_top_kanpiao);
        guardCountText = (TextView) findViewById(R.id.tv_top_guard_count);
        durationText = (TextView) findViewById(R.id.tv_top_duration);
        extraText = (TextView) findViewById(R.id.tv_top_extra);
        RecyclerView audienceList = (RecyclerView) findViewById(R.id.rv_top_audience);
        audienceList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new AudienceAdapter();
        audienceList.setAdapter(adapter);
        anchorAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored until the fragment has user info; the card is built from that
                // info plus the anchor uid.
                if (fragment != null && fragment.getUserInfo() != null) {
                    UserRank anchor = new UserRank();
                    anchor.uid = fragment.getAnchorUid();
                    anchor.nickname = fragment.getUserInfo().nickname;
                    anchor.avatar = fragment.getUserInfo().avatar;
                    fragment.showUserCard(anchor);
                }
            }
        });
    }

    /** Shows the room's anchor and counters. */
    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;
        if (fragment == null) {
            return;
        }
        UserInfo anchor = fragment.getUserInfo();
        // The user info's avatar wins and the fragment's anchor avatar is the fallback; if both
        // are null the image is left as it was.
        String avatar = anchor != null && anchor.avatar != null ? anchor.avatar : fragment.getAnchorAvatar();
        if (avatar != null) {
            anchorAvatar.setImageURI(ApiClient.getAvatarUrl(avatar));
        }
        anchorName.setText(anchor == null ? "" : anchor.nickname);
        // The ticket count arrives as a string; parseInt turns null or non-numeric text into 0.
        setKanpiao(parseInt(fragment.getTicketCount()));
        setGuardCount(fragment.getGuardCount());
        // The count is not reset here: it shows whatever addWatchCount has accumulated so far.
        watchCountText.setText(String.valueOf(watchCount));
    }

    /** Live duration in seconds, shown as hh:mm:ss; the anchor's timer calls it from its own thread. */
    public void setLiveDuration(final long seconds) {
        // Posting moves the update onto the UI thread. For example, 3725 s gives 1 h, 125 / 60 = 2
        // min and 5 s, shown as "01:02:05"; hours are not capped, so 360000 s shows "100:00:00".
        post(new Runnable() {
            @Override
            public void run() {
                durationText.setVisibility(VISIBLE);
                durationText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                        seconds / 3600, seconds % 3600 / 60, seconds % 60));
            }
        });
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        // Entering landscape hides the id line, but leaving it keeps the current visibility, so
        // the line needs showExtraInfo again.
        extraText.setVisibility(landscape ? GONE : extraText.getVisibility());
    }

    /** Shows the room id line under the counters (watching rooms). */
    public void showExtraInfo() {
        if (fragment != null && !landscape) {
            // The anchor uid is the id shown, formatted by the string resource.
            extraText.setText(getContext().getString(R.string.room_top_id, fragment.getAnchorUid()));
            extraText.setVisibility(VISIBLE);
        }
    }

    /** The room's ticket total. */
    public void setKanpiao(int tickets) {
        kanpiaoText.setText(getContext().getString(R.string.room_top_tickets, tickets));
    }

    public void setGuardCount(int count) {
        guardCountText.setText(getContext().getString(R.string.room_top_guards, count));
    }

    /** Adds a change (one entering viewer is +1) to the viewer count. */
    public void addWatchCount(int change) {
        watchCount = Math.max(0, watchCount + change);
        watchCountText.setText(String.valueOf(watchCount));
    }

    /** A member entered: joins the avatar list, or is refreshed when already in it. */
    public void addAudience(UserRank rank) {
        if (rank == null || rank.uid == null) {
            return;
        }
        int index = indexOf(rank.uid);
        if (index >= 0) {
            // A refreshed entry keeps the larger ticket count, so a re-entry carrying 0 does not
            // wipe 50 tickets already counted.
            rank.ticket = Math.max(rank.ticket, audience.get(index).ticket);
            audience.set(index, rank);
        } else {
            audience.add(rank);
        }
        // The whole list is re-sorted and redrawn on every entry or refresh.
        sortAudience();
    }

    /** A member left. */
    public void removeAudience(String uid) {
        int index = indexOf(uid);
        if (index >= 0) {
            audience.remove(index);
            // Only a member found in the list lowers the viewer count, so an unknown uid changes
            // nothing.
            addWatchCount(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /** Adds tickets a member just gave, which moves the member up the list. */
    public void updateAudienceTicket(String uid, int ticket) {
        int index = indexOf(uid);
        if (index >= 0) {
            // The stored object is changed in place, so the same object in an earlier
            // getUserRankList copy sees the new total as well.
            audience.get(index).ticket += ticket;
            sortAudience();
        }
    }

    public List<UserRank> getUserRankList() {
        // The list is new, but it holds the same UserRank objects as the bar.
        return new ArrayList<>(audience);
    }

    public void setManagers(List<String> uids) {
        managers.clear();
        if (uids != null) {
            managers.addAll(uids);
        }
        adapter.notifyDataSetChanged();
    }

    /** A member was made a manager. */
    public void addManager(String uid) {
        managers.add(uid);
        adapter.notifyDataSetChanged();
    }

    /** A member is no longer a manager. */
    public void removeManager(String uid) {
        managers.remove(uid);
        adapter.notifyDataSetChanged();
    }

    public void addMicUser(String uid) {
        micUsers.add(uid);
        adapter.notifyDataSetChanged();
    }

    public void removeMicUser(String uid) {
        micUsers.remove(uid);
        adapter.notifyDataSetChanged();
    }

    private int indexOf(String uid) {
        for (int i = 0; i < audience.size(); i++) {
            // The stored uid is never null, so a null argument simply matches nothing and returns
            // -1.
            if (audience.get(i).uid.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    private void sortAudience() {
        Collections.sort(audience, new Comparator<UserRank>() {
            @Override
            public int compare(UserRank a, UserRank b) {
                // Highest tickets first; Collections.sort is stable, so members with equal tickets
                // keep their current order.
                return b.ticket - a.ticket;
            }
        });
        adapter.notifyDataSetChanged();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class AudienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_top_audience, parent, false);
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UserRank rank = audience.get(position);
            // The item layout's root must itself be a SimpleDraweeView for this cast to hold.
            SimpleDraweeView avatar = (SimpleDraweeView) holder.itemView;
            avatar.setImageURI(ApiClient.getAvatarUrl(rank.avatar));
            // Managers and members on the mic are marked by a lighter avatar.
            avatar.setAlpha(managers.contains(rank.uid) || micUsers.contains(rank.uid) ? 0.7f : 1f);
            // The listener is set again on every bind, so a recycled avatar opens the card of the
            // member now bound to it.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        fragment.showUserCard(rank);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return audience.size();
        }
    }
}
