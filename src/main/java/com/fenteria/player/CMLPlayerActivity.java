/*
 * A full-screen player activity started through launch(), which puts a URL and a seek value into
 * the Intent as the "URL" and "SEEK" extras. onCreate reads them back, adds a JW Player fragment
 * that autostarts that URL, switches its view to fullscreen and seeks. The back key first leaves
 * fullscreen, and only a later press reaches the normal back handling. The on-screen back button
 * finishes the activity directly.
 */
package com.fenteria.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.R;
import com.longtailvideo.jwplayer.JWPlayerSupportFragment;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

public class CMLPlayerActivity extends AppCompatActivity {

    private JWPlayerSupportFragment mPlayerFragment;
    private JWPlayerView mPlayerView;
    private JWEventHandler mEventHandler;

    /**
     * These extra keys must match the ones onCreate reads. Seek travels as a long, so it is read
     * back with getLongExtra.
     */
    public static void launch(Context context, String url, long seek) {
        Intent intent = new Intent(context, CMLPlayerActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("SEEK", seek);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jwplayerfragment);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CMLPlayerActivity.this.finish();
            }
        });


        String url = getIntent().getStringExtra("URL");
        // A missing "SEEK" extra gives 0, which seeks to the start.
        long seek = getIntent().getLongExtra("SEEK", 0);

        TextView outputTextView = findViewById(R.id.output);

        mPlayerFragment = JWPlayerSupportFragment.newInstance(
                new PlayerConfig.Builder()
                        .file(url)
                        .autostart(true)
                        .build()
        );

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, mPlayerFragment);
        ft.commit();
        // commit() only schedules the transaction. Running the pending transactions here attaches
        // the fragment at once, before getPlayer() is read on the next step.
        fm.executePendingTransactions();

        mPlayerView = mPlayerFragment.getPlayer();

        mPlayerView.bringToFront();
        mPlayerView.setFullscreen(true, true);
        // Initialize the KeepScreenOnHandler
        new KeepScreenOnHandler(mPlayerView, getWindow());

        // Initialize the JW Player event handler
        mEventHandler = new JWEventHandler(mPlayerView, outputTextView);

        mPlayerView.seek(seek);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back while fullscreen only leaves fullscreen and returns false, so the activity stays
        // open. Any other key, or back when not fullscreen, goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && mPlayerView.getFullscreen()) {
            mPlayerView.setFullscreen(false, true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
