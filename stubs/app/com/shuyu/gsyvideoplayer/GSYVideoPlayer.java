/*
 * Stand-in for GSYVideoPlayer's player view (see GSYVideoManager): plays its url through
 * android.media.MediaPlayer, draws nothing, and reports the playback progress in percent to
 * onPlayProgress, 100 when playback completes. A click on the start button toggles play/pause.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

public class GSYVideoPlayer extends FrameLayout {
    private static final String TAG = "GSYVideoPlayer";
    private static final int TICK_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView startButton;
    private MediaPlayer player;
    private String url;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) return;
            int duration = player.getDuration();
            int percent = duration > 0 ? (int) (player.getCurrentPosition() * 100L / duration) : 0;
            if (percent < 100) onPlayProgress(percent);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(v -> {
            if (player == null) startPlayLogic();
            else if (player.isPlaying()) onVideoPause();
            else onVideoResume();
        });
    }

    public View getStartButton() {
        return startButton;
    }

    /**
     * Unlike GSYVideoPlayer, which shows the title and, with cacheWithPlay, caches the video while
     * it plays, this stub keeps only the url, ignores the other two arguments and always answers
     * true; nothing is opened until startPlayLogic.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public void startPlayLogic() {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPlayLogic: " + url + " " + e);
            release();
            return;
        }
        player.setOnPreparedListener(mp -> onVideoResume());
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            onPlayProgress(100);
        });
        player.prepareAsync();
    }

    public void onVideoPause() {
        handler.removeCallbacks(tick);
        if (player != null && player.isPlaying()) player.pause();
    }

    public void onVideoResume() {
        if (player == null || player.isPlaying()) return;
        player.start();
        GSYVideoManager.playing = this;
        handler.post(tick);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) player.release();
        player = null;
        if (GSYVideoManager.playing == this) GSYVideoManager.playing = null;
    }

    /** Playback progress in percent; 100 when playback completes. */
    protected void onPlayProgress(int percent) {
    }
}
