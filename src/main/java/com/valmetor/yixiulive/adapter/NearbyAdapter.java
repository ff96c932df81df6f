/*
 * Lists nearby users, each row showing an avatar, an authentication icon, a gender icon, a
 * nickname, the distance and a signature. The adapter holds its own copy of the entities. The
 * constructor fills it, and updateNearbyList either replaces it or appends a page. Binding is
 * handed to NearbyHolder.bind, which also installs a row click listener that passes the row view
 * and its entity to the OnNearbyClickListener.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.NearbyEntity;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyAdapter extends RecyclerView.Adapter {
    public final static String TAG = NearbyAdapter.class.getSimpleName();
    private List<NearbyEntity> nearbyList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnNearbyClickListener clickListener;

    /**
     * Copies the given items into the adapter's own list; a null list leaves it empty.
     */
    public NearbyAdapter(Context context, List entityList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.nearbyList.clear();
        if (entityList != null) {
            nearbyList.addAll(entityList);
        }
    }

    /**
     * isFirstPage true clears before appending, so page one replaces the list, and null with
     * isFirstPage true leaves it empty; other pages are appended at the end.
     */
    public void updateNearbyList(List entityList, boolean isFirstPage) {
        if (isFirstPage) {
            nearbyList.clear();
        }

        if (entityList != null) {
            nearbyList.addAll(entityList);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_nearby, parent, false);
        return new NearbyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NearbyEntity entity = nearbyList.get(position);

        NearbyHolder itemHolder = (NearbyHolder) holder;
        itemHolder.bind(entity);
    }

    @Override
    public int getItemCount() {
        return nearbyList.size();
    }

    public void setOnNearbyClickListener(OnNearbyClickListener listener) {
        clickListener = listener;
    }

    class NearbyHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private ImageView identifyIcon;
        private ImageView genderIcon;
        private TextView nameView;
        private TextView distanceView;
        private TextView signatureView;

        public NearbyHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            identifyIcon = (ImageView) itemView.findViewById(R.id.iv_identify);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_gender);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            signatureView = (TextView) itemView.findViewById(R.id.tvSignature);
        }

        /**
         * A new click listener is set on each bind so that it captures the entity now in this
         * recycled row. clickListener is read at click time, so a listener set after binding still
         * receives clicks.
         */
        public void bind(final NearbyEntity entity) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onNearbyClick(itemView, entity);
                    }
                }
            });

            nameView.setText(entity.nickname);
            // JsonUtils.getAuthIcon maps the auth value to the drawable resource shown.
            identifyIcon.setImageResource(JsonUtils.getAuthIcon(entity.auth));

            // ApiClient turns the stored avatar value into the URL that the Fresco view loads.
            String avatarUrl = ApiClient.getAvatarUrl(entity.avatar);
            avatarView.setImageURI(avatarUrl);
            // One decimal place in the default locale: a distance of 3.14 shows as "3.1 Km", and
            // some locales use a comma as the separator.
            distanceView.setText(String.format("%.1f Km", entity.distance));
            signatureView.setText(entity.signature);
            // Only a sex of "1" gives the boy icon; any other value gives the girl icon, and a
            // null sex throws NullPointerException because equals is called on it.
            genderIcon.setImageResource(entity.sex.equals("1") ? R.drawable.ic_sex_boy : R.drawable.ic_sex_girl);
        }
    }

    public interface OnNearbyClickListener {
        void onNearbyClick(View view, NearbyEntity entity);
    }
}
