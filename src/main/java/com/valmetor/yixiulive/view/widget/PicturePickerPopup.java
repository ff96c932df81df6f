/*
 * Wraps a focusable PopupWindow made from a layout of three choices and forwards each tap to a
 * listener. The listener decides when to call dismiss. With no listener set, any tap simply closes
 * the popup.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valmetor.yixiulive.R;

/**
 * Bottom popup offering "take photo", "pick from gallery" and "cancel". Each choice only tells
 * the listener, which closes the popup.
 */
public class PicturePickerPopup implements View.OnClickListener {
    private final PopupWindow popupWindow;
    private PopupListener popupListener;

    public PicturePickerPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_picture_picker_popup, null);
        // The last argument makes the popup focusable, so it takes key events such as Back.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background; with setOutsideTouchable, a touch outside the popup
        // closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.tv_picker_take_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_popup_cancel).setOnClickListener(this);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every button only closes the popup.
        if (popupListener == null) {
            dismiss();
        } else if (v.getId() == R.id.tv_picker_take_photo) {
            // The popup stays open until the listener calls dismiss.
            popupListener.onTakePhoto();
        } else if (v.getId() == R.id.tv_picker_gallery) {
            popupListener.onPickFromGallery();
        } else {
            // Any view other than the two photo choices counts as cancel.
            popupListener.onCancel();
        }
    }

    public interface PopupListener {
        void onTakePhoto();

        void onPickFromGallery();

        void onCancel();
    }
}
