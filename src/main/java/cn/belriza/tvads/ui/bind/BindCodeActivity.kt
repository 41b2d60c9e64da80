/*
 * Binds this TV device to a store. The user types a store code, the presenter looks it up, and a
 * confirmation dialog shows the returned text. Confirming calls bind with a device UUID. On
 * success the equip id is saved and MainActivity opens. If an equip id is already stored, init
 * skips binding and opens MainActivity right away; otherwise it registers a receiver whose relogin
 * broadcast does the same. Left and right D-pad keys move focus between the code field and the
 * next-step button by switching which of the two is focusable.
 */
package cn.belriza.tvads.ui.bind

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import cn.belriza.tvads.R
import cn.belriza.tvads.bean.BaseDataBean
import cn.belriza.tvads.bean.BindCodeBean
import cn.belriza.tvads.ui.base.BaseActivityKotWrapper
import cn.belriza.tvads.ui.main.MainActivity
import cn.belriza.tvads.utils.Conf
import cn.belriza.tvads.utils.GzDialogClickListener
import cn.belriza.tvads.utils.GzLoadingDialog
import cn.belriza.tvads.utils.GzLog
import cn.belriza.tvads.utils.GzNorDialog
import cn.belriza.tvads.utils.GzSpUtil
import cn.belriza.tvads.utils.GzToastTool
import cn.belriza.tvads.utils.SysUtil
import cn.belriza.tvads.utils.ViewUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.Response
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

import io.reactivex.disposables.Disposable

import java.util.Locale

import kotlinx.android.synthetic.main.activity_bind_code.*

class BindCodeActivity : BaseActivityKotWrapper(), IBindCodeView, TextView.OnEditorActionListener {

    private val TAG: String = javaClass.simpleName
    private val presenter: BindPresenter = BindPresenter()
    private var loadingDialog: GzLoadingDialog? = null
    private var norDialog: GzNorDialog? = null
    // Holds the storage-permission subscription so that destroy can dispose it.
    private var disposable: Disposable? = null //用于申请权限
    // Set only in the else branch of init. destroy unregisters only when this is true, because
    // unregistering a receiver that was never registered throws IllegalArgumentException.
    private var receiverRegistered = false

    // Reacts only to Conf.BCR_ACTION_RELOGIN. A null intent or action becomes "", which matches no
    // branch. The equip id extra is stored as given, even when it is null, and then MainActivity
    // replaces this screen.
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action ?: "") {
                Conf.BCR_ACTION_RELOGIN -> {
                    val equipId = intent?.getStringExtra("relogin_equip_id")
                    GzLog.e(TAG, "接收到 [广播] 重新进入轮播  e.id: $equipId")
                    GzSpUtil.instance().setEquipId(equipId)
                    startActivity(Intent(this@BindCodeActivity, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_bind_code
    }

    override fun init() {
        // Push registration and the push logger are set up only when the permission is granted.
        // The steps below the subscribe call do not depend on the answer.
        disposable = RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            Log.e(TAG, "请求权限:  $it")
            if (it) {
                // registerPush runs only in the main process, so other processes of the app skip
                // it.
                val mainProcess = SysUtil.isMainProcess(this@BindCodeActivity)
                GzLog.e(TAG, "是否主进程: $mainProcess")
                if (mainProcess) MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
                Logger.setLogger(this, object : LoggerInterface {
                    override fun log(msg: String?) {
                        Log.e(TAG, msg ?: "")
                    }

                    override fun log(msg: String?, t: Throwable?) {
                        Log.e(TAG, msg + "    exception: " + t?.message)
                    }

                    override fun setTag(tag: String?) {}
                })
            }
        }
        norDialog = GzNorDialog.attach(this)
        // Produces a label such as "AppName V1.2.3" from the app name and the installed package
        // version.
        abc_bottom_tv_version.text = String.format(
                Locale.CHINESE, "%s V%s", rstring(R.string.app_name), SysUtil.currentPackageVersion(this@BindCodeActivity))
        // Attached before the button can be clicked, so lookup and bind results reach this view's
        // callbacks.
        presenter.attach(this)

        loadingDialog = GzLoadingDialog.attach(this)
        abc_btn_next_step.setOnClickListener {
            val clubCode = abc_et_input_code.text.toString()
            if (TextUtils.isEmpty(clubCode)) {
                GzToastTool.instance(this).show("门店编码不能为空")
                return@setOnClickListener
            }

            loadingDialog?.start()
            presenter.searchClubFromCode(clubCode)
        }
        // Focus starts on the code field.
        enableEditTextInput(true)
        abc_et_input_code.setOnEditorActionListener(this)

        GzLog.e(TAG, "device.id: ${GzSpUtil.instance().deviceId}" +
                "\nequip.id: ${GzSpUtil.instance().equipId}" +
                "\ndevice.info: ${SysUtil.getBuildInfo()}")
        // A stored equip id means the device is already bound. In that case the relogin receiver
        // is never registered.
        if (!TextUtils.isEmpty(GzSpUtil.instance().equipId)) {
            startActivity(Intent(this@BindCodeActivity, MainActivity::class.java))
            finish()
        } else {
            // Only senders that hold the MIPUSH_RECEIVE permission can deliver the relogin
            // broadcast to this receiver.
            registerReceiver(broadcastReceiver, IntentFilter(Conf.BCR_ACTION_RELOGIN),
                    cn.belriza.tvads.Manifest.permission.MIPUSH_RECEIVE, null)
            receiverRegistered = true
        }

    }

    override fun destroy() {
        super.destroy()
        if (receiverRegistered) unregisterReceiver(broadcastReceiver)
        disposable?.dispose()
    }

    /**
     * 自主处理返回键与左右方向键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // true means the key was consumed here. Only keys other than back, left and right fall
        // through to super.
        var had = true
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back works as a toggle: it dismisses the dialog if one is showing, otherwise it
                // opens the exit confirmation.
                if (norDialog?.isShowing == true) norDialog?.dismiss() else norDialog
                        ?.msg("是否确认退出")
                        ?.titleRight("V${SysUtil.currentPackageVersion(this)}")
                        ?.isFocusLeft(true)
                        ?.btnOk("确定", object : GzDialogClickListener {
                            override fun onClick(dialog: Dialog?, view: View?) {
                                finish()
                            }
                        })
                        ?.btnCancel("取消", null)
                        ?.play()
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                when {
                    // While the dialog is showing, left and right are forwarded to it instead of
                    // moving focus on the screen.
                    norDialog?.isShowing == true -> norDialog?.attachKeyEvent(event)
                    else -> parseDpadActionToRequestFocus(keyCode)
                }
            }
            else -> had = super.onKeyDown(keyCode, event)
        }
        return had
    }

    // Only a key event with ENTER hides the keyboard and is consumed. IME actions that arrive with
    // a null event return false, so the default handling runs.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when {
            event != null && event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                SysUtil.hideKeyboard(this@BindCodeActivity, abc_et_input_code)
                true
            }
            else -> false
        }
    }

    // A status of 0 means the store was found, and data holds the text shown for confirmation. Any
    // other status shows the server message in the warning view.
    override fun onSearchCodeOfClub(resp: Response<String>?, scode: String) {
        loadingDialog?.cancel()
        val type = object : TypeToken<BaseDataBean<String>>() {}.type
        val bean = Gson().fromJson<BaseDataBean<String>>(resp?.body(), type)
        if (bean.status != 0) {
            if (abc_tv_warning.visibility != View.VISIBLE) abc_tv_warning.visibility =
                    View.VISIBLE
            abc_tv_warning.text = bean.message
        } else {
            // Example: for data "S", text is "...\nS" and the newline sits at index i. Range [0,i)
            // is drawn at 17sp, and [i,length) at 24sp in orange.
            val text = "是否确认将本设备绑定到\n" + bean.data
            val span = SpannableString(text)
            span.setSpan(AbsoluteSizeSpan(ViewUtil.sp2px(resources, 17f)),
                    0, text.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(AbsoluteSizeSpan(ViewUtil.sp2px(resources, 24f)),
                    text.indexOf("\n"), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#FD8A15")),
                    text.indexOf("\n"), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            norDialog?.msg(span)
                    ?.titleRight("")
                    ?.isFocusLeft(false)
                    ?.btnOk("确定", object : GzDialogClickListener {
                        override fun onClick(dialog: Dialog, view: View?) {
                            loadingDialog?.start()
                            // Binds the code that was passed to this lookup, not the field's
                            // current text, so edits made after the lookup do not change what gets
                            // bound.
                            presenter.bind(scode, SysUtil.buildDeviceUUID(this@BindCodeActivity))
                        }
                    })
                    ?.btnCancel("取消", null)
                    ?.play()
        }
    }

    // Bind result: on status 0 the device is treated as bound; otherwise the server message is
    // shown.
    override fun onLoaded(resp: Response<String>?, deviceId: String) {
        loadingDialog?.cancel()
        val type = object : TypeToken<BaseDataBean<BindCodeBean>>() {}.type
        val bean = Gson().fromJson<BaseDataBean<BindCodeBean>>(resp?.body(), type)
        if (bean.status != 0) {
            if (abc_tv_warning.visibility != View.VISIBLE) abc_tv_warning.visibility =
                    View.VISIBLE
            abc_tv_warning.text = bean.message
        } else {
            GzToastTool.instance(this).show("绑定成功!")
            // Moves focus from the field to the button. If the field is focusable and the keyboard
            // is still showing, this call changes nothing.
            parseDpadActionToRequestFocus(KeyEvent.KEYCODE_DPAD_RIGHT)
            // A missing eId is stored as "", which init treats as not bound on the next launch.
            GzSpUtil.instance().setEquipId(bean.data?.eId ?: "")
            // Sets the push alias to the stored equip id so that pushes can address this device.
            MiPushClient.setAlias(applicationContext, GzSpUtil.instance().equipId, null)
            abc_tv_warning.visibility = View.GONE
            startActivity(Intent(this@BindCodeActivity, MainActivity::class.java))
            finish()
        }
    }

    // Request failure: shows the generic load-failed tip in place of any server message.
    override fun onFailed() {
        loadingDialog?.cancel()
        if (abc_tv_warning.visibility != View.VISIBLE) abc_tv_warning.visibility = View.VISIBLE
        abc_tv_warning.text = rstring(R.string.tv_tips_load_data_failed)
    }

    // Focusability, touch-mode focusability and selection change together. Focus is requested only
    // when enabling.
    private fun enableEditTextInput(enable: Boolean) {
        abc_et_input_code.isFocusable = enable
        abc_et_input_code.isFocusableInTouchMode = enable
        abc_et_input_code.isSelected = enable
        if (enable) abc_et_input_code.requestFocus()
    }

    // Focus moves by making only one of the two widgets focusable. Left: the button loses
    // focusability and selection, then the field is re-enabled and focused. Right: the field is
    // disabled, then the button becomes focusable, selected and focused. Returns false only for
    // right while the field is focusable and the keyboard is showing, so the keyboard's own
    // navigation is kept.
    private fun parseDpadActionToRequestFocus(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                abc_et_input_code.isFocusable && SysUtil.isKeyboardShowing(this)) return false
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (abc_btn_next_step.isFocusable) {
                abc_btn_next_step.isFocusable = false
                abc_btn_next_step.isSelected = false
            }
            if (!abc_et_input_code.isFocusable) enableEditTextInput(true)
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (abc_et_input_code.isFocusable) enableEditTextInput(false)
            if (!abc_btn_next_step.isFocusable) {
                abc_btn_next_step.isFocusable = true
                abc_btn_next_step.isSelected = true
                abc_btn_next_step.requestFocus()
            }
        }
        return true
    }
}
