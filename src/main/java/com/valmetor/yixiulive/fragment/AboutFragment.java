/*
 * Shows a static about screen whose header carries a fixed title and whose back area returns
 * through the base fragment's goBack.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

public class AboutFragment extends HkFragment implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;
    private Host host;

    public interface Host {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement Host fails at once with
        // IllegalArgumentException. Host declares no methods, so the check only limits which
        // activities may hold this fragment.
        if (!(context instanceof Host)) {
            throw new IllegalArgumentException();
        }
        host = (Host) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header widgets come from the inflated fragment_about layout through the base class's
        // findView.
        titleView = (TextView) findView(R.id.tv_head_title);
        backLayout = (RelativeLayout) findView(R.id.rl_head_back);

        titleView.setText("关于");

        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            goBack();
        }
    }
}
