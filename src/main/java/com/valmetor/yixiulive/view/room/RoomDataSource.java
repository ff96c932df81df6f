/*
 * Builds a fresh operate menu on each show: it inflates the layout, wires the four buttons to the
 * callback, places the popup just above the anchor and reports it open, then reports it closed
 * from the popup's dismiss listener. With no callback the menu still opens and closes, but taps do
 * nothing beyond the mirror toggle and the music button's dismiss.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valmetor.yixiulive.R;

/**
 * The anchor's operate menu, shown above the operate button: flash light, switch camera, mirror
 * and background music. The callback hears when the menu opens and closes (onOperateToggle).
 */
public class RoomDataSource {

    /**
     * Menu taps. The touch queries are asked by swipe-aware hosts; the defaults let every touch
     * through.
     */
    public interface Callback {
        /**
         * The menu ignores what its callback calls return; only the calls themselves matter here.
         */
        default boolean onFlashClick(View view) {
            return false;
        }

        default int onCameraClick(View view) {
            return -1;
        }

        default int onMirrorClick(View view) {
            return -1;
        }

        /**
         * The default just echoes the state it is given.
         */
        default boolean onOperateToggle(boolean open) {
            return open;
        }

        default void onMusicClick(View view) {
        }

        default boolean shouldInterceptTouch(View view) {
            return false;
        }

        default int getTouchSlop(View view) {
            return 0;
        }

        default int getSwipeDirection(View view) {
            return 0;
        }

        default boolean isEnabledFor(boolean fromUser) {
            return true;
        }
    }

    /**
     * Used only to inflate the menu layout on each show.
     */
    private final Context context;
    private Callback callback;

    private RoomDataSource(Context context) {
        this.context = context;
    }

    /**
     * Chain with setCallback, then call show.
     */
    public static RoomDataSource with(Context context) {
        return new RoomDataSource(context);
    }

    public RoomDataSource setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Opens the menu above the anchor view. */
    public void show(View anchor) {
        // Inflated anew each time, so state such as the mirror button's selection starts from the
        // layout on every open.
        View content = LayoutInflater.from(context).inflate(R.layout.popup_room_operate, null);
        // Focusable and sized to its content.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // With the transparent background, a tap outside closes the menu and fires the dismiss
        // listener below.
        popup.setOutsideTouchable(true);
        content.findViewById(R.id.tv_operate_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFlashClick(v);
                }
            }
        });
        content.findViewById(R.id.tv_operate_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCameraClick(v);
                }
            }
        });
        content.findViewById(R.id.tv_operate_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the mirror state the callback applies.
                v.setSelected(!v.isSelected());
                if (callback != null) {
                    callback.onMirrorClick(v);
                }
            }
        });
        content.findViewById(R.id.tv_operate_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music closes the menu before the callback runs, so the dismiss listener also
                // reports the close.
                popup.dismiss();
                if (callback != null) {
                    callback.onMusicClick(v);
                }
            }
        });
        // Every way the menu closes, an outside tap, back or the music button, passes here, so
        // onOperateToggle(false) follows each close.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onOperateToggle(false);
                }
            }
        });
        // Measured before showing so its height is known for the offset.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown puts the menu's top at the anchor's bottom; moving up by the anchor's
        // height plus the menu's height puts the menu's bottom on the anchor's top, so a 120 px
        // anchor and a 300 px menu give an offset of -420.
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
        // Reported after the popup is up, so the callback sees the menu already open.
        if (callback != null) {
            callback.onOperateToggle(true);
        }
    }
}
