/*
 * Shows a full-screen carousel of images and videos on a ViewPager, fed by a presenter, and
 * advances through it on its own. The presenter delivers data to onBannerLoaded, which marks each
 * entry as image (vhFlag 0) or video (vhFlag 1) by file extension, falls back to a default URL
 * list when needed, and refills mediaDatas. The adapter builds pages from mediaDatas, and
 * setPrimaryItem records currentView, which onPageSelected uses to show the image or play the
 * video. Images advance when the timer held in disposable fires, and videos advance when their
 * progress listener reports 100. A broadcast receiver registered in init handles refresh, state
 * update and logout until destroy unregisters it.
 */
package cn.belriza.tvads.ui.main

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.belriza.tvads.Manifest
import cn.belriza.tvads.R
import cn.belriza.tvads.bean.BaseListBean
import cn.belriza.tvads.bean.MainBannerBean
import cn.belriza.tvads.ui.base.BaseActivityKotWrapper
import cn.belriza.tvads.ui.bind.BindCodeActivity
import cn.belriza.tvads.utils.Conf
import cn.belriza.tvads.utils.GzDialogClickListener
import cn.belriza.tvads.utils.GzLog
import cn.belriza.tvads.utils.GzNorDialog
import cn.belriza.tvads.utils.GzSpUtil
import cn.belriza.tvads.utils.GzToastTool
import cn.belriza.tvads.utils.SysUtil
import cn.belriza.tvads.widget.jzvideo.AdsVideoPlayer

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.Response
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.xiaomi.mipush.sdk.MiPushClient

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import java.util.concurrent.TimeUnit

/**
 * desc: 主界面
 */
class MainActivity : BaseActivityKotWrapper(), IBannerView, ViewPager.OnPageChangeListener {

    private val TAG = javaClass.simpleName

    private val presenter: BannerPresenter = BannerPresenter()

    private var audioManager: AudioManager?=null
    /**
     * onResume goes back to this index. onPause passes -1, which returns before this field is
     * written, so the value survives a pause.
     */
    private var currentItemIndex:Int=0//当前item索引，播放过程中可能会遇到不同窗口切换，所以记录下
    /**
     * Holds the single image-advance timer. It is disposed before each new selection, on pause, on
     * refresh and in destroy, so an old timer cannot move the pager later.
     */
    private var disposable: Disposable? = null

    private var norDialog: GzNorDialog? = null

    /**
     * Backing list shared by the adapter and onPageSelected. onBannerLoaded rebuilds it in place,
     * so every change must be followed by notifyDataSetChanged.
     */
    private val mediaDatas: ArrayList<MainBannerBean> = arrayListOf()

    private val adapter: MainViewPagerAdapter = MainViewPagerAdapter()

    override fun init() {
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        norDialog = GzNorDialog.attach(this)

        presenter.attach(this)

        am_banner.adapter = adapter
        am_banner.addOnPageChangeListener(this)



        // The stored equipment id becomes the push alias. updateState(true) then reports the
        // device as active before banners are requested.
        MiPushClient.setAlias(applicationContext, GzSpUtil.instance().equipId,null)
        GzLog.e(TAG, "client.equip.id: ${GzSpUtil.instance().equipId}")
        presenter.updateState(true)
        presenter.banners()

        //注册广播
        val filter: IntentFilter = IntentFilter()
        filter.addAction(Conf.BCR_ACTION_REFRESH)
        filter.addAction(Conf.BCR_ACTION_LOGOUT)
        filter.addAction(Conf.BCR_ACTION_UPDATE_STATE)
        // Registered with a broadcast permission, so only senders holding that permission can
        // deliver these three actions to the receiver below.
        registerReceiver(broadcastReceiver, filter, Manifest.permission.MIPUSH_RECEIVE, null)

    }

    override fun layoutResId(): Int = R.layout.activity_main

    override fun onBackPressed() {
        // When a video is in full-window mode, back only leaves full window and keeps the activity
        // open.
        if(GSYVideoManager.backFromWindowFull(this)){
            return
        }
        super.onBackPressed()
    }

    /**
     * Undoes what init and playback set up: the receiver, any pending image timer, and the player
     * on the current primary page.
     */
    override fun destroy() {

        unregisterReceiver(broadcastReceiver)
        disposable?.dispose()

        currentView?.findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)?.release()

    }

    /**
     * 当前页面view
     */
    private var currentView: View?=null

    /**
     * Each page is inflated fresh for its position from mediaDatas. The page view itself is the
     * key object that isViewFromObject compares against.
     */
    inner class MainViewPagerAdapter(): PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj as View
        override fun getCount(): Int = mediaDatas.size
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // onPageSelected reads currentView to find the image and player to drive, so this must
            // already point at the shown page.
            currentView = obj as View
        }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
        /**
         * Only chooses which of the two views is visible. Image loading and playback wait for
         * onPageSelected. An entry whose vhFlag is neither 0 nor 1 keeps the layout's default
         * visibility.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            //初始化item
            val itemView = LayoutInflater.from(this@MainActivity).inflate(R.layout.item_main_banner_sub, null)
            val videoPlayer = itemView.findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)!!
            val imageView = itemView.findViewById<ImageView>(R.id.item_main_banner_iv)!!
            val itemBean:MainBannerBean = mediaDatas[position]
            itemBean.let {
                when {
                    it.vhFlag == 0 -> {
                        imageView.visibility = View.VISIBLE
                        videoPlayer.visibility = View.GONE
                    }
                    it.vhFlag == 1 -> {
                        imageView.visibility = View.GONE
                        videoPlayer.visibility = View.VISIBLE
                    }
                }
            }
            container.addView(itemView)
            return itemView
        }
    }

    override fun onBannerLoaded(response: Response<String>?) {
        val bean: BaseListBean<MainBannerBean> = Gson().fromJson(
                response?.body(),
                object : TypeToken<BaseListBean<MainBannerBean>>() {}.type)

        // Status 0 takes the normal path. For -1 the message is shown, logout is broadcast, and
        // the list is still rebuilt. Any other nonzero status shows the message and returns,
        // keeping the old list.
        if (bean.status != 0) {
            GzToastTool.instance(this@MainActivity).show(bean.message)
            if(bean.status != -1){
                return
            }
            //未绑定状态
            sendBroadcast(Intent(Conf.BCR_ACTION_LOGOUT))
        }

        val list:List<MainBannerBean>? = bean.list
        val defaultList:List<String>? = bean.defaultList
        //对从服务端获取的mediaDatas进行处理
        list?.forEach({ itemBean: MainBannerBean ->
            val mediaUrl: String = itemBean.address ?: ""
            // The type is the text after the last dot: "a/b/c.mp4" gives "mp4" and vhFlag 1. Other
            // extensions, or addresses without a dot, leave vhFlag as it was parsed.
            if (mediaUrl.contains(".")) {
                //媒体地址包含有类型的标志
                val mediaType: String = mediaUrl.substring(mediaUrl.lastIndexOf(".") + 1)
                GzLog.e(TAG, "媒体文件type: $mediaType")
                when (mediaType) {

                    "jpg", "JPG", "png", "PNG" -> {
                        itemBean.vhFlag = 0
                    }

                    "mp4", "MP4" -> {
                        itemBean.vhFlag = 1
                    }
                }
            }
        })
        //地址正常
        if (mediaDatas.isNotEmpty()) {
            // After this step the list is always empty, so a load that gets this far fully
            // replaces the carousel.
            mediaDatas.clear()
        }
        list?.let {
            mediaDatas.addAll(list)
        }

        //地址无法使用，使用默认地址
        if (mediaDatas.isEmpty()) {
            // The defaults are used only when the server list was null or empty.
            val defaultDatas:ArrayList<MainBannerBean> = arrayListOf()
            defaultList?.forEach({ url ->
                val index: Int = url.lastIndexOf(".")
                val type: String = url.substring(index + 1)
                // Unlike the server list, any extension other than jpg or png counts as video
                // here, so "x.gif" gets vhFlag 1.
                val vhFlag: Int = when(type){
                    "jpg", "JPG", "png", "PNG" -> {
                        0
                    }

                    else -> {
                        1
                    }
                }
                defaultDatas.add(MainBannerBean(5000, 0, url, "", vhFlag))
            })
            if(defaultDatas.isNotEmpty()){
                mediaDatas.addAll(defaultDatas)
            }
        }

        adapter.notifyDataSetChanged()

        if(mediaDatas.isNotEmpty()){
            // Posted so that it runs after the pending layout, when setPrimaryItem can have set
            // currentView for position 0.
            am_banner.post { onPageSelected(0) }//如果dataSources有数据，则直接播放第一个item
        }

        // Only from this point on do onPause and onResume touch playback.
        isLoaded = true

    }

    /**
     * mediaDatas and isLoaded keep their previous values, so a carousel that was already playing
     * continues.
     */
    override fun onBannerLoadFailed() {
        //加载数据失败
        GzToastTool.instance(this@MainActivity).show(R.string.tv_tips_load_data_failed)
    }


    /**
     * D-pad up and down change the media volume instead of moving focus, showing the system volume
     * UI.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI)
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI)
                return true
            }

            KeyEvent.KEYCODE_BACK -> {
                // Back is consumed here, so this key only finishes the activity through the
                // dialog's confirm button. That button first reports the device state as inactive.
                norDialog?.msg("是否确认退出")
                        ?.titleRight("V${SysUtil.currentPackageVersion(this)}")
                        ?.isFocusLeft(true)
                        ?.btnOk("确定", object : GzDialogClickListener {
                            override fun onClick(dialog: Dialog?, view: View?) {
                                presenter.updateState(false)//退出程序，更新服务端绑定状态
                                finish()
                            }

                        })
                        ?.btnCancel("取消",null)
                        ?.play()
                return true
            }

            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if(isLoaded){
            GSYVideoManager.onPause()
            // Passing -1 makes onPageSelected only dispose the image timer.
            onPageSelected(-1)
        }
    }


    override fun onResume() {
        super.onResume()
        if(isLoaded){
            GSYVideoManager.onResume()//应用切换前台
            onPageSelected(currentItemIndex)
        }

    }

    /**
     * Called by the pager, by onBannerLoaded with 0, and by onResume with the saved index. It
     * pauses a neighbouring player, drops any old timer, counts an impression when advertiseId is
     * set, then either shows the image with a timer or plays the video.
     */
    override fun onPageSelected(position: Int) {
        if(position == -1){
            disposable?.dispose()
            return
        }
        currentItemIndex = position
        //前一个view
        val preView:View? = if(am_banner.currentItem == 0) am_banner.getChildAt(adapter.count-1) else am_banner.getChildAt(am_banner.currentItem - 1)
        preView?.findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)?.onVideoPause()

        //当前view
        val imageView: ImageView?=currentView?.findViewById(R.id.item_main_banner_iv)
        val videoPlayer: AdsVideoPlayer?=currentView?.findViewById(R.id.item_main_banner_video_player)

        disposable?.dispose()

        // Indexes mediaDatas directly, so position has to be below its size.
        val banner = mediaDatas[position]
        GzLog.e(TAG, "onPageSelected  banner.index: $position  vh.flag: ${banner.vhFlag}" +
                "  times: ${banner.times}" +
                "  millisecond:${banner.millisecond}" +
                "  url: ${banner.address}")
        //统计一次
        if(!TextUtils.isEmpty(banner.advertiseId)){
            presenter.count(banner.advertiseId)
        }

        if (banner.vhFlag == 0) {
            //显示图片
            imageView?.visibility = View.VISIBLE
            videoPlayer?.visibility = View.GONE
            // imageView is asserted non-null, so currentView must already hold an inflated page.
            Glide.with(this@MainActivity).load(banner.address).into(imageView!!)

            //times毫秒后切换到下一个item
            disposable = Observable.timer(banner.times.toLong(), TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (mediaDatas.size > 1) {
                            if (am_banner.currentItem == mediaDatas.size - 1) {
                                am_banner.currentItem = 0
                            } else {
                                am_banner.currentItem = am_banner.currentItem + 1
                            }
                        }
                    })


        } else if (banner.vhFlag == 1) {
            //播放视频
            imageView?.visibility = View.GONE
            videoPlayer?.visibility = View.VISIBLE
            videoPlayer?.setUp(banner.address, true, "")

            videoPlayer?.setOnVideoPrograssListener(object : AdsVideoPlayer.IVideoPrograssListener{
                override fun onPrograss(prograss: Int) {
                    // At 100 the shared manager is paused. With several items the pager advances
                    // with wrap-around, which selects the next page. A single video is released
                    // and started again, so it loops.
                    if(prograss == 100){
                        GSYVideoManager.onPause()
                        if(mediaDatas.size>1){
                            if (am_banner.currentItem == mediaDatas.size - 1) {
                                am_banner.currentItem = 0
                            } else {
                                am_banner.currentItem = am_banner.currentItem + 1
                            }
                        }else{//只有一个item，轮询此item
                            videoPlayer.release()
                            videoPlayer.startPlayLogic()
                        }
                    }
                }

            })
            videoPlayer?.startPlayLogic()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    private val broadcastReceiver:BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action maps to an empty string and matches no case.
            when(intent?.action ?: ""){

                Conf.BCR_ACTION_REFRESH -> {
                    GzLog.e(TAG,"接收到 [广播] 刷新")
                    // Stops the current timer and video before requesting banners again. The new
                    // list arrives through onBannerLoaded.
                    disposable?.dispose()
                    currentView?.findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)?.release()

                    presenter.banners()
                }

                Conf.BCR_ACTION_UPDATE_STATE -> {
                    //更新设备状态接口
                    GzLog.e(TAG,"接收到 [广播] 系统关机")
                    presenter.updateState(false)
                }

                Conf.BCR_ACTION_LOGOUT -> {
                    GzLog.e(TAG,"接收到 [广播] 登出")
                    presenter.updateState(false)
                    // Clears the stored equipment id, then replaces this activity with the binding
                    // screen.
                    GzSpUtil.instance().equipId = ""
                    this@MainActivity.startActivity(Intent(this@MainActivity, BindCodeActivity::class.java))
                    finish()
                }
            }
        }

    }

    /**
     * Set by the first load that reaches the end of onBannerLoaded, and never reset.
     */
    private var isLoaded = false

}
