/*
 * Supplies ViewPager pages for a list of banner entries, one page per entry. instantiateItem
 * inflates either an image page loaded through Glide or a video page driven by AdsVideoPlayer, and
 * records each view in viewsList until destroyItem removes it. Video pages report reaching the end
 * through the Handler passed to attachHandler.
 */
package cn.belriza.tvads.adapter

import android.content.Context
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.belriza.tvads.R
import cn.belriza.tvads.bean.MainBannerBean
import cn.belriza.tvads.widget.jzvideo.AdsVideoPlayer

import com.bumptech.glide.Glide

class BannerPageAdapter(val context:Context,val  datas:List<MainBannerBean>) :PagerAdapter(){
    private val TAG:String="BannerPageAdapter"

    val inflater:LayoutInflater=LayoutInflater.from(context)
    /**
     * Stays null until attachHandler is called; until then the safe call drops any end-of-video
     * message.
     */
    var handler: Handler? = null

    val viewsList:ArrayList<View> = arrayListOf()

    fun attachHandler(h: Handler) {
        handler = h
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are matched by the View itself, since instantiateItem returns the inflated view as
        // the key object.
        return view==obj
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        viewsList.remove(view)
        container.removeView(view)

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = datas[position]
        val vhFlag = bean.vhFlag
        // Only vhFlag 0 selects the image layout; any other value, such as 1 or -1, gets the video
        // layout.
        val resId:Int = when(vhFlag){
            0->R.layout.item_main_banner_img
            else ->R.layout.item_main_banner_video
        }

        val view = inflater.inflate(resId, container, false)
        if (vhFlag == 0) { //这里是图片
            val iv: ImageView = view.findViewById<ImageView>(R.id.item_main_banner_iv)!!
            Glide.with(context).load(bean.address).into(iv)
        }else{
            val jzPlayer = view.findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)!!
            // A null address is passed to setUp as an empty string.
            jzPlayer.setUp(bean.address ?: "", true, "")
            jzPlayer.setOnVideoPrograssListener(object :AdsVideoPlayer.IVideoPrograssListener{
                override fun onPrograss(progress: Int) {
                    Log.e(TAG, "onPrograss  视频进度: "+progress )
                    // Once progress reaches 99 or more, the start button is clicked and message
                    // 111 goes to the attached handler.
                    if(progress>=99){ //播放完毕了
                        jzPlayer.startButton.performClick()
                        handler?.sendEmptyMessage(111)

                    }
                }

            })
        }


          viewsList.add(view)
        container.addView(view)

        return view
    }
}
