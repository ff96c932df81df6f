/*
 * Shows the completion screen after an identity application. It saves auth state "1" for the
 * current user whenever its view is created. The home button reports to the host through
 * IdentifyOkCallback, then starts MainActivity.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.utils.JsonUtils;

public class IdentifyOkFragment extends HkFragment implements View.OnClickListener{

	private IdentifyOkCallback listener;

	private TextView homeButton;

	public static IdentifyOkFragment newInstance() {
		return new IdentifyOkFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws IllegalArgumentException unless the host implements IdentifyOkCallback, so
		// listener is set once the fragment is attached.
		if (!(context instanceof IdentifyOkCallback)) {
			throw new IllegalArgumentException();
		}
		listener = (IdentifyOkCallback) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_identify_ok, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Saved on every view creation, so returning to this screen writes the same state again.
		JsonUtils.saveAuthState(getContextSafe(), HkApplication.getInstance().getCurrentUserId(), "1");
		homeButton = (TextView) findView(R.id.tv_return_homepage);
		homeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
            if(v == homeButton){
                // The host's onBack runs first, then MainActivity is started from this fragment's
                // context.
                listener.onBack();
                Intent intent = new Intent();
                intent.setClass(getContextSafe(), MainActivity.class);
                startActivity(intent);
            }
	}

	public interface IdentifyOkCallback{
		void onBack();
	}
}
