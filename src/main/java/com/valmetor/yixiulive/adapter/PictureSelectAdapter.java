/*
 * Shows a grid of chosen pictures plus an add tile, with the layout chosen per item type. Type 1
 * is a selected picture with a delete button, and type 2 is the add tile. convert casts each item
 * to DynamicPictureModel and bindPicture fills only type 1 rows. Delete taps reach the host
 * through the child-click listener.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.DynamicPictureModel;
import com.valmetor.yixiulive.utils.DensityUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PictureSelectAdapter extends BaseMultiItemQuickAdapter {
    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        DynamicPictureModel picture = (DynamicPictureModel) o;
        bindPicture(baseViewHolder, picture);
    }

    public PictureSelectAdapter(List<DynamicPictureModel> data,Context context) {
        super(data);
        addItemType(1, R.layout.item_picture_selected);
        addItemType(2, R.layout.item_picture_add);
        this.context = context;
    }

    protected void bindPicture(BaseViewHolder helper, DynamicPictureModel data) {
        switch (helper.getItemViewType()) {
            // The add tile has nothing to bind, so its layout is used as inflated.
            case 2:
                break;
            case 1:
                // Loads the local picture path with Glide. The corners are rounded with a 5dp
                // radius and a 5dp margin, both converted to pixels.
                com.bumptech.glide.Glide.with(context).load(data.picturePath).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(mContext,
                        DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f), RoundedCornersTransformation.CornerType.ALL)}).into((ImageView) helper.getView(R.id.sdv_picture));
                helper.addOnClickListener(R.id.iv_delete);
                break;
        }
    }
}
