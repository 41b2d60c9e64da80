/*
 * Shows a full-screen carousel of image and video ads, loaded through BannerPresenter. init sets
 * up the views, the push alias and the presenter, then asks for banners. onBannerLoaded parses the
 * reply, marks each item as image or video by its file suffix, and refills mediaDatas, which the
 * banner pages and onPageChanged both index by position. On each page change the item is counted,
 * its display time is set and, for videos, playback starts. Logout and refresh broadcasts, plus
 * the back and volume keys, drive the remaining state changes.
 */
package cn.belriza.tvads.ui.main

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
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
import cn.belriza.tvads.utils.MzBannerViewHolder
import cn.belriza.tvads.utils.SysUtil
import cn.belriza.tvads.widget.banner.mz.MZBannerView
import cn.belriza.tvads.widget.banner.mz.holder.MZHolderCreator
import cn.belriza.tvads.widget.jzvideo.AdsVideoPlayer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.Response
import com.xiaomi.mipush.sdk.MiPushClient
import java.util.Locale

/**
 * [广告位界面]
 *
 */
class BannerJActivity : BaseActivityKotWrapper(),
        MzBannerViewHolder.IVideoCompletedListener, IBannerView,
        MZBannerView.OnPageChangedListener {

    companion object {
        private var TAG = "BannerJActivity"
    }

    private var norDialog: GzNorDialog? = null

    private val presenter = BannerPresenter()

    /**
     * Page positions reported by onPageChanged are used directly as indices into this list, so it
     * must hold exactly the pages given to setPages.
     */
    private val mediaDatas = ArrayList<MainBannerBean>()

    /**
     * One holder instance serves every page, because the creator below always returns it; its
     * video-completed listener is set once in init.
     */
    private val bannerHolder = MzBannerViewHolder()

    private var bannerView: MZBannerView<MainBannerBean>? = null

    private var tvBottomVersion: TextView? = null

    private var audioManager: AudioManager? = null

    /**
     * Last realPos seen in onPageChanged, and only read again for logging in onVideoCompleted.
     */
    private var indexPageSelected: Int = 0

    override fun init() {
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?     //音频管理器

        bannerView =
                findViewById<MZBannerView<MainBannerBean>>(R.id.ab_banner)
        tvBottomVersion = findViewById(R.id.layout_banner_place_holder_tv_ver)
        // Builds the label from the app name and package version, for example "<app name>
        // V<version>".
        tvBottomVersion?.text =
                String.format(
                        Locale.CHINESE,
                        "%s V%s",
                        rstring(R.string.app_name),
                        SysUtil.currentPackageVersion(this)
                )
        norDialog = GzNorDialog.attach(this)

        presenter.attach(this)

        GzLog.e(TAG, "client.equip.id: ${GzSpUtil.instance().getEquipId()}")  //传入EquipmentID作为推送设备的别名

        // The push alias is the stored equipment id; the logout branch later clears that id.
        MiPushClient.setAlias(applicationContext, GzSpUtil.instance().getEquipId(), null)

        // Listeners are registered before banners() is called, so the first page change after
        // loading is received.
        bannerView!!.setIndicatorVisible(false)
        bannerView!!.addPageChangeListener(this)
        bannerHolder.setOnVideoCompletedListener(this)

        // Paired with updateState(false), which runs on a confirmed exit and on logout.
        presenter.updateState(true)

        // The result arrives later in onBannerLoaded or onBannerLoadFailed.
        presenter.banners()

        registerReceiver()
    }

    override fun destroy() {
        super.destroy()

        // Removes the receiver registered at the end of init.
        unregisterReceiver(broadcastReceiver)

        bannerView?.pause()

        // Releases the video player on the page currently shown, so playback does not continue
        // after the activity is gone.
        if (bannerView!!.getCurrentView() != null) {
            bannerView!!.getCurrentView().findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)!!.release()
        }
    }

    //本地视频播放完毕，自动回调
    override fun onVideoCompleted() {
        Log.e(TAG, "onVideoCompleted  播放结束   index: $indexPageSelected")
    }

    override fun onPageChanged(realPos: Int, originPos: View?) {

        // realPos indexes mediaDatas, which holds the same list that was passed to setPages.
        indexPageSelected = realPos

        val vh = mediaDatas[indexPageSelected]

        GzLog.e(
                TAG,
                "onPageSelected  banner.index: $indexPageSelected  vh.flag: ${vh.vhFlag}  times: ${vh.times}  millisecond:${vh.millisecond}" +
                        "  url: ${vh.address}"
        )


        //播放计数
        presenter.count(mediaDatas[indexPageSelected].advertiseId)

        //0是图片，1是视频
        if (vh.vhFlag == 1) {

            // A video page waits for its millisecond value before turning. Any other flag,
            // including items that never got a flag, uses times instead.
            bannerView!!.setDelayedTime(vh.millisecond)

            if (bannerView!!.getCurrentView() != null) {
                val player: AdsVideoPlayer =
                        bannerView!!.getCurrentView().findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)!!

                Log.e(TAG, "current.view.visibility: ${player.getVisibility()}")

                // The source must be set before startPlayLogic, which plays the address of the
                // current item.
                player.setUp(vh.address, true, "")
                player.startPlayLogic()
            }

        } else {
            bannerView!!.setDelayedTime(vh.times)
        }
    }

    override fun onBannerLoaded(resp: Response<String>?) {
        val gson = Gson()
        // A TypeToken is needed so that Gson keeps the generic element type MainBannerBean when it
        // parses the list.
        val bean =
                gson.fromJson<BaseListBean<MainBannerBean>>(
                        resp!!.body(),
                        object : TypeToken<BaseListBean<MainBannerBean>>() {}.type
                )

        val responseCode = bean.status
        val responseMsg = bean.message
        val beans = bean.list

        // For any non-zero status the server message is shown as a toast. A status of -1 also
        // broadcasts logout, which this activity's own receiver handles by clearing the equipment
        // id and opening BindCodeActivity.
        if (responseCode != 0) {
            GzToastTool.instance(this@BannerJActivity).show(responseMsg)

            if (responseCode == -1) {
                sendBroadcast(Intent(Conf.BCR_ACTION_LOGOUT))
            }
            return
        }

        // With a null list the old pages stay in place and scrolling is not restarted here.
        if (beans == null) return

        //判断地址文件类型
        for (vh in beans) {

            // Items with no address, or with no dot in it, keep whatever vhFlag they already had.
            val address = vh.address ?: continue

            if (!address.contains(".")) {
                continue
            }

            // Takes the text after the last dot. For example, ".../a.b/c.mp4" gives "mp4", but
            // "c.mp4?x=1" gives "mp4?x=1", which matches no branch.
            val suffix = address.substring(address.lastIndexOf(".") + 1)
            GzLog.e(TAG, "媒体文件type: $suffix")

            // Matching is exact and case-sensitive, so only these spellings are recognised; "jpeg"
            // or "Mp4" leave the flag unchanged.
            when (suffix) {
                "png", "PNG", "jpg", "JPG" -> {

                    vh.vhFlag = 0
                }
                "mp4", "MP4" -> {

                    vh.vhFlag = 1
                }
            }


        }

        //防止重复添加数据，从而界面显示中有重复的数据
        if (!mediaDatas.isEmpty()) mediaDatas.clear()

        // All items are added, classified or not, so page count equals list size.
        mediaDatas.addAll(beans)

        bannerView!!.setPages(mediaDatas, object : MZHolderCreator<MzBannerViewHolder> {
            override fun createViewHolder(): MzBannerViewHolder = bannerHolder
        })

        if (mediaDatas.isNotEmpty()) {

            // For a video first page, its millisecond value is applied before the banner starts.
            // An image first page keeps the delay from the last setting.
            val vh = mediaDatas[0]
            if (vh.vhFlag == 1) {
                bannerView?.setDelayedTime(vh.millisecond)
            }
            bannerView?.getViewPager()?.setCurrentItem(0)   //定义并调整第一页位置
        }

        // Starts scrolling even when the list is empty.
        bannerView!!.start()   //start scrolling
    }

    override fun onBannerLoadFailed() {
        // Only shows a toast; nothing here retries the load.
        GzToastTool.instance(this@BannerJActivity).show(R.string.tv_tips_load_data_failed)
    }

    /**
     * Up and down change the music stream volume and show the system volume UI. Back opens a
     * confirm dialog. All three return true to consume the key, and every other key goes to the
     * base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 判断是否是“回退键”
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                norDialog?.msg("是否确认退出")
                        ?.titleRight("V${SysUtil.currentPackageVersion(this)}")?.isFocusLeft(true)
                        ?.btnOk("确定", object : GzDialogClickListener {
                            override fun onClick(dialog: Dialog?, view: View?) {
                                // The state is reported as false before finishing, matching the
                                // true sent in init.
                                presenter.updateState(false)
                                finish()
                            }
                        })?.btnCancel("取消", null)?.play()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Scrolling stops while the activity is not in the foreground and restarts in onResume.
        bannerView?.pause()  //pause scrolling
    }

    override fun onResume() {

        super.onResume()

        bannerView?.start()   //start scrolling

    }

    override fun layoutResId(): Int = R.layout.activity_banner

    /**
     * 广播接收器
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action becomes an empty string, which matches no branch.
            when (intent?.action ?: "") {
                Conf.BCR_ACTION_LOGOUT -> {                     //登出
                    GzLog.e(TAG, "接收到 [广播] 登出")
                    presenter.updateState(false)
                    // The equipment id is cleared before BindCodeActivity opens, so the next
                    // session starts unbound.
                    GzSpUtil.instance().setEquipId("")
                    startActivity(Intent(this@BannerJActivity, BindCodeActivity::class.java))
                    finish()
                }
                Conf.BCR_ACTION_REFRESH -> {
                    GzLog.e(TAG, "接收到 [广播] 刷新")
                    // Refresh pauses scrolling and releases the current video first. banners()
                    // then leads to onBannerLoaded, which replaces the pages and calls start
                    // again.
                    bannerView?.pause()

                    if (bannerView?.getCurrentView() != null) {
                        bannerView!!.getCurrentView().findViewById<AdsVideoPlayer>(R.id.item_main_banner_video_player)!!.release()
                    }

                    presenter.banners()
                }
            }
        }


    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Conf.BCR_ACTION_REFRESH)
        intentFilter.addAction(Conf.BCR_ACTION_LOGOUT)
        // Only broadcasts from senders holding MIPUSH_RECEIVE are delivered to this receiver.
        registerReceiver(broadcastReceiver, intentFilter, Manifest.permission.MIPUSH_RECEIVE, null)
    }

}
