/*
 * A scrollable placeholder that shows an icon, a tip text and a retry link inflated from
 * view_tips. It takes initial values from the TipsLayout styleable attributes, and the setters can
 * change them later. A tap on the retry link reaches onSuperLinkClick, which calls the
 * RetryCallback and then any listener given to setOnClickListener. That override stores the
 * listener instead of making the whole view clickable, so the listener fires only through the
 * retry link.
 */
package com.valmetor.yixiulive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.superlink.SuperLinkClickListener;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;

public class TipsLayout extends NestedScrollView implements SuperLinkClickListener.ClickListener {
  private static final String TAG = TipsLayout.class.getSimpleName();
  private Drawable icon;     //icon图片
  private String tip;        //默认文本
  private String retryText;  //重试按钮文本
  private ImageView iconView;
  private TextView tipView;
  private SuperLinkTextView retryView;
  private View.OnClickListener clickListener;
  private RetryCallback callback;

  public TipsLayout(Context context) {
    super(context);
    initView(null, 0, 0);
  }

  public TipsLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(attrs, 0, 0);
  }

  public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(attrs, defStyleAttr, 0);
  }


  private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Makes the child stretch to the viewport height even when its content is shorter.
    setFillViewport(true);
    TypedArray a = null;
    if (attrs != null) {
      // When attrs is null, a stays null and the readers below return their defaults.
      a = getContext().obtainStyledAttributes(attrs, R.styleable.TipsLayout, defStyleAttr, defStyleRes);
    }
    //get icon and tips from typed array
    icon = getDrawableAttr(a, 0);
    tip = getStringAttr(a, 1, "");
    // When an attribute is unset, getString returns null and replaces the "" default; the setters
    // treat null as empty.
    retryText = getStringAttr(a, 2, "");
    if (a != null) {
      // The TypedArray is recycled as soon as all three values have been read.
      a.recycle();
    }

    //build view and add it to tips
    View v = LayoutInflater.from(getContext()).inflate(R.layout.view_tips, this, false);
    // The layout is inflated without attaching, and then added with match-parent FrameLayout
    // params, which are the params NestedScrollView uses.
    this.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    iconView = (ImageView) v.findViewById(R.id.iv_empty_icon);
    tipView = (TextView) v.findViewById(R.id.tv_empty_tip);
    retryView = (SuperLinkTextView) v.findViewById(R.id.tv_reload);

    // Taps on the retry link are routed to onSuperLinkClick below.
    retryView.setSuperLinkClickListener(this);
    //set icon and tips
    setIcon(icon);
    setStrTip(tip);
    setStrRetry(retryText);
  }

  private Drawable getDrawableAttr(TypedArray a, int index) {
    if (a != null) {
      try {
        return a.getDrawable(index);
      } catch (UnsupportedOperationException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  private String getStringAttr(TypedArray a, int index, String dValue) {
    String s = dValue;
    if (a != null) {
      try {
        s = a.getString(index);
      } catch (UnsupportedOperationException e) {
        e.printStackTrace();
      }
    }
    return s;
  }

  /******************************************* setter ***************************************************************/
  public void setIcon(Drawable icon) {
    this.icon = icon;
    // A null icon is stored, but the ImageView keeps whatever drawable it already shows.
    if (this.icon != null) {
      iconView.setImageDrawable(this.icon);
    }
  }

  public void setStrTip(String s) {
    this.tip = s;
    // An empty or null tip is stored, but the TextView keeps its current text; setStrRetry behaves
    // the same way.
    if (!TextUtils.isEmpty(this.tip)) {
      tipView.setText(tip);
    }
  }

  public void setStrRetry(String s) {
    this.retryText = s;
    if (!TextUtils.isEmpty(this.retryText)) {
      retryView.setText(this.retryText);
    }
  }

  @Override
  public void setOnClickListener(@Nullable View.OnClickListener l) {
    // The listener is stored rather than passed to super, so it is called only from
    // onSuperLinkClick, with this layout as the clicked view.
    this.clickListener = l;
  }

  @Override
  public void onSuperLinkClick(View view, String link) {
    // The callback runs before the click listener; link is not used.
    if (callback != null) {
      callback.onRetry();
    }
    if (clickListener != null) {
      clickListener.onClick(this);
    }
  }

  public void setCallback(RetryCallback callback) {
    this.callback = callback;
  }

  public interface RetryCallback {
    void onRetry();
  }
}
