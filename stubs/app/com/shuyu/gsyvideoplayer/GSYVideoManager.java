/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), a video renderer that
 * no registry reached here serves: pauses and resumes the player that plays; there is no
 * full-screen window.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    static GSYVideoPlayer playing;

    public static void onPause() {
        if (playing != null) playing.onVideoPause();
    }

    public static void onResume() {
        if (playing != null) playing.onVideoResume();
    }

    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
