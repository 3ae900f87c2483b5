/*
 * Ties a JWPlayerView to a support fragment's life cycle. newInstance stores the config, onCreate
 * builds the view from it, onCreateView returns that same view, and resume, pause and destroy are
 * passed on to it.
 */
package com.longtailvideo.jwplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

/**
 * Holds a JWPlayerView for its config. The view exists from onCreate on, so a host can read
 * getPlayer() as soon as the fragment is added.
 */
public class JWPlayerSupportFragment extends Fragment {
    private PlayerConfig config;
    private JWPlayerView player;

    public static JWPlayerSupportFragment newInstance(PlayerConfig config) {
        JWPlayerSupportFragment fragment = new JWPlayerSupportFragment();
        // Set before the fragment is added, since onCreate reads it.
        fragment.config = config;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new JWPlayerView(getActivity(), config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return player;
    }

    @Override
    public void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    public void onPause() {
        // The player records whether it was playing and then stops, so a later onResume can start
        // it again.
        player.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        player.onDestroy();
        super.onDestroy();
    }

    public JWPlayerView getPlayer() {
        return player;
    }
}
