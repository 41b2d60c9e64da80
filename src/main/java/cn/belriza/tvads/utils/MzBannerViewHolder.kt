/*
 * Builds and fills each banner page, which shows either an image or a video. createView must run
 * first because it caches the image and player views that onBind uses. A vhFlag of 0 loads the
 * image URL with Glide, and a vhFlag of 1 shows the player. When the player reports 100 percent
 * progress, the shared GSY player is paused and the completion listener is notified. Other flag
 * values leave visibility unchanged.
 */
package cn.belriza.tvads.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import cn.belriza.tvads.R
import cn.belriza.tvads.bean.MainBannerBean
import cn.belriza.tvads.widget.banner.mz.holder.MZViewHolder
import cn.belriza.tvads.widget.jzvideo.AdsVideoPlayer
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Description   : 广告主页轮播图单项布局
 */
class MzBannerViewHolder : MZViewHolder<MainBannerBean> {
    private val TAG: String = MzBannerViewHolder::class.java.simpleName
    private var videoPlayer: AdsVideoPlayer? = null
    private var singleCover: ImageView? = null
    private var listener: IVideoCompletedListener? = null

    override fun onBind(context: Context?, position: Int, data: MainBannerBean?) {
        if (data == null || context == null) return

        if (data.vhFlag == 0) {
            singleCover?.let {
                it.visibility = View.VISIBLE
                videoPlayer?.visibility = View.GONE
                Glide.with(context)
                        .load(data.address)
                        .into(singleCover!!)
            }
        } else if (data.vhFlag == 1) {
            singleCover?.visibility = View.GONE
            videoPlayer?.visibility = View.VISIBLE
            // A new progress listener is set on each bind and replaces the one from the previous
            // item.
            videoPlayer?.setOnVideoPrograssListener(object : AdsVideoPlayer.IVideoPrograssListener {
                override fun onPrograss(progress: Int) {
                    if (progress == 100) {
                        // Pauses playback so the finished video does not restart before the
                        // listener reacts.
                        GSYVideoManager.onPause()
                        listener?.onVideoCompleted()
                    }
                }
            })
        }
    }

    override fun createView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_main_banner_sub, null)
        videoPlayer = view.findViewById(R.id.item_main_banner_video_player)
        singleCover = view.findViewById(R.id.item_main_banner_iv)
        return view
    }

    interface IVideoCompletedListener {
        fun onVideoCompleted()
    }

    fun setOnVideoCompletedListener(listener: IVideoCompletedListener) {
        this.listener = listener
    }
}
