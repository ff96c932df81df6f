/*
 * Shows a RecoArtistFragment: it sets the layout and places the fragment in the container view
 * only on first creation.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.RecoArtistFragment;

public class RecoArtistActivity extends HkActivity implements RecoArtistFragment.Callbacks {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reco_artist);

        RecoArtistFragment recoArtistFragment = RecoArtistFragment.newInstance();
        // On recreation the fragment manager restores the saved fragment itself, so replacing it
        // again would discard that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, recoArtistFragment, RecoArtistFragment.TAG).commit();
        }
    }
}
