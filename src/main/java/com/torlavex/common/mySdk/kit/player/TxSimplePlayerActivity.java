/*
 * Shows one SuperPlayerView on a black root and feeds it the addresses passed in the launch
 * intent. The static starters pack the list into an extra. onCreate turns each address into a
 * SuperPlayerURL named by its 1-based index and plays the model. The lifecycle callbacks forward
 * resume, pause and release to the view.
 */
package com.torlavex.common.mySdk.kit.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen player for one video address, or for several (played as the qualities of one
 * video, the first by default).
 */
public class TxSimplePlayerActivity extends AppCompatActivity {

    private static final String EXTRA_URLS = "urls";

    private SuperPlayerView playerView;

    public static void startWithUrl(Context context, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        startWithUrlList(context, urls);
    }

    public static void startWithUrlList(Context context, List<String> urls) {
        Intent intent = new Intent(context, TxSimplePlayerActivity.class);
        // Copied into an ArrayList because the extra requires that type; urls must be non-null.
        intent.putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(urls));
        if (!(context instanceof android.app.Activity)) {
            // A non-activity context, such as the application, needs a new task to start an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        playerView = new SuperPlayerView(this);
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // With a missing or empty list the player is shown but nothing plays.
        if (urls != null && !urls.isEmpty()) {
            SuperPlayerModel model = new SuperPlayerModel();
            model.multiURLs = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                // Example: three addresses become entries named "1", "2" and "3".
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(urls.get(i), String.valueOf(i + 1)));
            }
            playerView.playWithModel(model);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity finishes tearing down.
        playerView.release();
        super.onDestroy();
    }
}
