/*
 * Adapter that fills a banner carousel with image or video pages, choosing each page's holder from
 * the bean's vhFlag. Images load through Glide. Videos play in AdsVideoPlayer, and on reaching 100
 * percent they pause the shared GSY player and restart the banner's auto-play through the
 * BannerLayout given to attachBannerLayout.
 */
package cn.belriza.tvads.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.belriza.tvads.R
import cn.belriza.tvads.bean.MainBannerBean
import cn.belriza.tvads.widget.banner.BannerLayout
import cn.belriza.tvads.widget.jzvideo.AdsVideoPlayer

import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager

class MainBannerAdapter(val context:Context,val datas:List<MainBannerBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    val inflater:LayoutInflater=LayoutInflater.from(context)
    /**
     * This stays null until attachBannerLayout is called; while it is null, finished videos do not
     * restart the carousel.
     */
    var parentBannerLayout:BannerLayout ?=null

    fun attachBannerLayout(banner:BannerLayout){
        parentBannerLayout=banner
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder:RecyclerView.ViewHolder
        // The type comes from vhFlag: 0 gives an image page, and any other value, such as 1 or -1,
        // gives a video page.
        when(viewType){
            0->{ //索引0是图片资源
                val view = inflater.inflate(R.layout.item_main_banner_img, parent, false)
                holder=VhImg(view)
            }
            else ->{ //其它索引就是视频资源
                val view = inflater.inflate(R.layout.item_main_banner_video, parent, false)
                holder=VhVideo(view)
            }
        }

        return holder;
    }

    override fun getItemCount(): Int {
        return  datas.size
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        val bean = datas[position]
        if(h is VhImg){//加载图片
            Glide.with(context).load(bean.address).into(h.img)
        }else if(h is  VhVideo){//视频资源
            val videoPlayer = h.jzPlayer
          // A null address is set up as an empty string rather than skipped.
          videoPlayer.setUp(bean.address?:"",true,"")
          // Each bind replaces the listener, so a recycled holder reports progress for its current
          // bean.
          videoPlayer.setOnVideoPrograssListener(object :AdsVideoPlayer.IVideoPrograssListener{
              override fun onPrograss(progress: Int) {
                  // Only exactly 100 counts; 99 does nothing.
                  if(progress==100){
                      //暂停视频播放
                      GSYVideoManager.onPause()
                      //通知父控件轮播播放
                      if (parentBannerLayout!=null){
                          parentBannerLayout!!.setAutoPlaying(true)
                      }
                  }
              }

          })
        }

    }
    override fun getItemViewType(position: Int): Int {
        return   datas[position].vhFlag
    }

    inner class  VhImg:RecyclerView.ViewHolder{
        val img: ImageView

       constructor(v:View):super(v){
           // The !! throws when the inflated layout lacks this id, failing holder creation.
           img=v.findViewById<ImageView>(R.id.item_main_banner_iv)!!
       }
    }

    inner class  VhVideo:RecyclerView.ViewHolder{
        val jzPlayer:AdsVideoPlayer
        constructor(v:View):super(v){
            jzPlayer=v.findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)!!
        }
    }


}
