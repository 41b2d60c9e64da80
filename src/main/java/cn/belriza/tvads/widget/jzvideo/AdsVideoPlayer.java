/*
 * A GSYVideoPlayer subclass that passes each playback progress callback, a percent value, to one
 * settable listener. When no listener is set, the progress is dropped, and the override does not
 * call the parent's handling.
 */
package cn.belriza.tvads.widget.jzvideo;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * 描述：广告视频播放控件, 把播放进度(百分比)交给监听
 */
public class AdsVideoPlayer extends GSYVideoPlayer {

    private IVideoPrograssListener prograssListener;

    public AdsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoPrograssListener(IVideoPrograssListener listener) {
        this.prograssListener = listener;
    }

    @Override
    protected void onPlayProgress(int percent) {
        if (prograssListener != null) {
            prograssListener.onPrograss(percent);
        }
    }

    public interface IVideoPrograssListener {
        void onPrograss(int progress);
    }
}
