/*
 * Supplies thirteen privilege treatments for one PrivilegeLevel to an AdapterView. The constructor
 * builds every entry up front, giving each an id, a selector drawable made from two icon
 * resources, a label and the level. getView inflates a row for an entry and sets its icon and
 * label. When the row's root view implements Checkable, getView also checks it from the
 * treatment's isChecked. The adapter reads that state from each treatment and compares no levels
 * itself.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.framework.drawable.DrawableUtils;
import com.library.framework.widget.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.model.PrivilegeTreatment;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PrivilegeTreatment> privilegeTreatments = new ArrayList<>();
    private PrivilegeLevel privilegeLevel;

    /**
     * context must be set before the list is built, because loadDrawable uses it for every icon.
     */
    public PrivilegeAdapter(Context context, PrivilegeLevel privilegeLevel) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.privilegeLevel = privilegeLevel;

        // Ids run from 1 to 13 in list order, so position i holds id i + 1. The icon resource
        // numbers do not follow the ids: entry 4 uses the _8 icons, and entry 10 uses the _15
        // ones.
        privilegeTreatments.add(new PrivilegeTreatment(1, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_1), loadDrawable(R.drawable.ic_privilege_treatment_1_1)), "开通通知", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(2, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_2), loadDrawable(R.drawable.ic_privilege_treatment_2_1)), "专属坐骑", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(3, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_3), loadDrawable(R.drawable.ic_privilege_treatment_3_1)), "贵族勋章", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(4, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_8), loadDrawable(R.drawable.ic_privilege_treatment_8_1)), "头像边框", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(5, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_5), loadDrawable(R.drawable.ic_privilege_treatment_5_1)), "贵族礼物", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(6, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_10), loadDrawable(R.drawable.ic_privilege_treatment_10_1)), "进场欢迎", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(7, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_7), loadDrawable(R.drawable.ic_privilege_treatment_7_1)), "经验加速", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(8, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_6), loadDrawable(R.drawable.ic_privilege_treatment_6_1)), "贵族铭牌", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(9, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_9), loadDrawable(R.drawable.ic_privilege_treatment_9_1)), "高亮名字", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(10, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_15), loadDrawable(R.drawable.ic_privilege_treatment_15_1)), "字体变色", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(11, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_11), loadDrawable(R.drawable.ic_privilege_treatment_11_1)), "关注隐身", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(12, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_12), loadDrawable(R.drawable.ic_privilege_treatment_12_1)), "防踢防禁言", this.privilegeLevel));
        privilegeTreatments.add(new PrivilegeTreatment(13, DrawableUtils.createSelector(loadDrawable(R.drawable.ic_privilege_treatment_13), loadDrawable(R.drawable.ic_privilege_treatment_13_1)), "神秘人", this.privilegeLevel));
    }

    @Override
    public int getCount() {
        return privilegeTreatments.size();
    }

    @Override
    public Object getItem(int i) {
        return getTreatment(i);
    }

    public PrivilegeTreatment getTreatment(int i) {
        return privilegeTreatments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the position, so the fourth entry has id 3, one less than its treatment
        // id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrivilegeTreatment treatment = getTreatment(i);
        view = inflater.inflate(R.layout.item_privilege_treatment, viewGroup, false);
        PrivilegeHolder holder = new PrivilegeHolder(view);

        holder.iconView.setImageDrawable(treatment.getDrawable());
        holder.nameView.setText(treatment.getName());
        // The checked state can only be shown when the row's root is Checkable; with any other
        // root it is not shown.
        if (holder.rootView instanceof Checkable) {
            ((Checkable) holder.rootView).setChecked(treatment.isChecked());
        }
        return holder.rootView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Offers no autofill options, returning an empty array instead of null.
        return new CharSequence[0];
    }

    public class PrivilegeHolder extends BaseViewHolder {
        /**
         * Field initializers run after super(view) returns, so findView is called only after the
         * base holder has received the view.
         */
        private ImageView iconView = (ImageView) findView(R.id.iv_icon);
        private TextView nameView = (TextView) findView(R.id.tv_name);

        public PrivilegeHolder(View view) {
            super(view);
        }
    }

    /**
     * ContextCompat.getDrawable resolves the resource for this context's theme on any API level;
     * an unknown id throws Resources.NotFoundException.
     */
    private Drawable loadDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
