/*
 * Drives auto-play for a RecyclerView child: a main-looper Handler reposts one Runnable every
 * AUTO_PLAY_INTERVAL ms, and each run moves currentIndex on with wrap-around and smooth-scrolls to
 * it. setAutoPlaying records the wish and reschedules; attaching re-applies the stored flag and
 * detaching cancels the pending run, so the flag outlives being taken off screen.
 */
package cn.belriza.tvads.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 描述：轮播容器, 自动播放时每隔固定时间把其中的 RecyclerView 移到下一项 (最后一项之后回到第一项)
 */
public class BannerLayout extends FrameLayout {

    private static final int AUTO_PLAY_INTERVAL = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentIndex = 0;
    private boolean autoPlaying;

    /**
     * Reposts itself even when no list or no items are found, so the cycle keeps ticking until
     * cancelled; with 3 items, index 2 becomes (2 + 1) % 3 = 0.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            RecyclerView recyclerView = findRecyclerView();
            if (recyclerView != null && recyclerView.getAdapter() != null
                    && recyclerView.getAdapter().getItemCount() > 0) {
                currentIndex = (currentIndex + 1) % recyclerView.getAdapter().getItemCount();
                recyclerView.smoothScrollToPosition(currentIndex);
            }
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        // Removing first keeps at most one run pending, so repeated calls don't stack timers.
        handler.removeCallbacks(autoPlayRunnable);
        if (autoPlaying) {
            handler.postDelayed(autoPlayRunnable, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoPlaying(autoPlaying);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoPlayRunnable);
    }

    /**
     * Returns the first direct RecyclerView child, or null when there is none.
     */
    private RecyclerView findRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) getChildAt(i);
            }
        }
        return null;
    }
}
