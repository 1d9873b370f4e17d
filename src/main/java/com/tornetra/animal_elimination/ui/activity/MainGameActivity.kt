/*
 * Hosts the game screen. It runs a start view with ads, a privacy, permission and device-info
 * flow, and a loading overlay, then hands control to a Cocos game fragment and bridges its
 * EventBus events to native features such as WeChat login, app updates, web pages, downloads and
 * banner ads. In `init`, the YingYongBao channel reports device info first and reaches
 * `showStartAd` through `setupStartPage`; other channels call `showStartAd` at once and report
 * device info in `finishStartView`. When the game reports it has loaded, `MSG_LOAD_FINISH` reaches
 * `mCallback`, which hides the overlay and starts the update check and banner. Game music depends
 * on `mIsStartViewFinish`, `mIsPaused`, `mIsGameMusicPlaying` and `mNeedToReplayGameMusic`
 * together, so it starts only after the start view is gone and the activity is in the foreground.
 */
package com.tornetra.animal_elimination.ui.activity

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.navigation.findNavController
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk
import com.obraren.sceneadsdk.adcore.core.AdWorker
import com.obraren.sceneadsdk.adcore.web.CommonWebViewActivity
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest
import com.tornetra.animal_elimination.AppConfig
import com.tornetra.animal_elimination.AppContext
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.appupdate.AppUpdateManager
import com.tornetra.animal_elimination.appupdate.AppUpdateService
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.common.StatsTracker
import com.tornetra.animal_elimination.common.WebUrls
import com.tornetra.animal_elimination.http.HttpClient
import com.tornetra.animal_elimination.http.bean.AuthResponse
import com.tornetra.animal_elimination.http.bean.BindWechatRequest
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse
import com.tornetra.animal_elimination.http.bean.CommonFilterRequest
import com.tornetra.animal_elimination.http.bean.CommonFilterResponse
import com.tornetra.animal_elimination.http.bean.HttpResult
import com.tornetra.animal_elimination.http.bean.SetDeviceInfoResponse
import com.tornetra.animal_elimination.http.header.BaseRequestData
import com.tornetra.animal_elimination.ui.dialog.DMDialog
import com.tornetra.animal_elimination.ui.dialog.PrivacyAgreementDialog
import com.tornetra.animal_elimination.ui.dialog.UpdateDialog
import com.tornetra.animal_elimination.ui.fragment.AuditFragment
import com.tornetra.animal_elimination.ui.widget.StartView
import com.tornetra.animal_elimination.utils.ChannelUtils
import com.tornetra.animal_elimination.utils.DimenUtils
import com.tornetra.animal_elimination.utils.FileUtils
import com.tornetra.animal_elimination.utils.HmsUtils
import com.tornetra.animal_elimination.utils.NavBarUtils
import com.tornetra.animal_elimination.utils.PermissionCallback
import com.tornetra.animal_elimination.utils.PermissionRequest
import com.tornetra.animal_elimination.utils.PrefsUtils
import com.tornetra.base.utils.DownloadTaskManager
import com.tornetra.base.utils.ServiceUtils
import kotlinx.android.synthetic.main.activity_main_game.*
import unnamed.AppLogger
import unnamed.DownloadTaskEvent
import unnamed.ErrorConsumer
import unnamed.HttpSuccessCallback
import java.lang.ref.WeakReference
import org.cocos2dx.event.CocosEvent
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the long-click listener for the debug label and as the start view's listener, so
 * `StartView` calls back into `finishStartView` and `onAdLoaded` here.
 */
class MainGameActivity : BaseActivity(), View.OnLongClickListener, StartView.StartListener {

    /**
     * Full visible-frame height from the first layout pass; later passes are compared against it
     * to find the keyboard height.
     */
    private var mWindowHeight = 0
    /**
     * Largest keyboard height found so far; only larger values are sent to the game.
     */
    private var mKeyboardHeight = 0
    /**
     * After 30 000 ms the loading overlay is hidden and the progress loop stopped, even if the
     * game has not reported that it finished loading.
     */
    private val TIME_LOAD_GAME_TIMEOUT: Long = 30 * 1000

    /**
     * `CallbackHandler` re-sends this code every 1000 ms, which keeps the progress bar moving
     * until the queue is cleared.
     */
    private val MSG_LOAD_PROGRESS = 2
    /**
     * Any code other than 1 or 2 makes `CallbackHandler` clear its whole queue after handling, so
     * this code also ends the progress loop.
     */
    private val MSG_LOAD_FINISH = 3

    /**
     * Kept apart from `mHandler` so that event 16 can cancel a delayed `setDeviceInfo` without
     * touching the progress messages.
     */
    private val mDeviceInfoHandler = Handler()

    /**
     * Kept in a field so the ad listener can call `show` and read the banner container from the
     * worker's params.
     */
    private var mBannerAdWorker: AdWorker? = null
    private var mBannerAdPosition: String? = "2139 "

    // 应用商店隐藏
    private var mIsStoreCheckHide = true

    // 是否是第一次启动应用
    private var mIsFirstInto: Boolean = true

    // 是否退出游戏
    private var mIsExitGame = false
    /**
     * Set by `setDeviceInfo` when the server's channel differs from the local one; after loading
     * it triggers the same user-info tracking as a first launch.
     */
    private var mIsChannelIdChanged = false
    /**
     * Set only in `showStartAd`; the load-finish callback starts music only when this is true, so
     * music does not play before the start flow has begun.
     */
    private var mIsReadyForFirstLoad = false
    /**
     * Native copy of whether game music should be playing; `replayGameMusic` and `pauseGameMusic`
     * check it so the game is not told twice.
     */
    private var mIsGameMusicPlaying = false
    /**
     * Set when a replay is asked for while paused; `onResume` sees it and retries the replay.
     */
    private var mNeedToReplayGameMusic = false

    // 应用宝渠道单独处理
    private var mIsYingYongBaoChannel = false

    // 微信是否登录
    private var mIsWechatLogin = false

    // 是否只展示开屏页
    private var mJustShowStart = false

    // 是否正在退到后台
    private var mIsPaused = true

    /**
     * Held only for a forced update, so the close button can dismiss the dialog it belongs to.
     */
    private var mUpdateDialog: UpdateDialog? = null
    /**
     * Stored only for an optional update; event 12 later reads the download URL and version name
     * from it.
     */
    private var mCheckUpdateResponse: CheckUpdateResponse? = null

    // 下载最新版本APK最后的时间
    private var mLastDownloadApkTime: Long = 0

    /**
     * Starts as the locally built channel and is replaced by the server's `originalChannel` in
     * `setDeviceInfo`, which `needShowPrivacyAgreementDialog` then compares.
     */
    private var mChannelId: String = ChannelUtils.getChannelId()

    // 是否从成语答题回来
    private var mIsBackFromIdiomAnswer = false

    /**
     * Set only in `finishStartView`; `replayGameMusic` does nothing until it is true.
     */
    private var mIsStartViewFinish: Boolean = false

    // 游戏是否加载完成
    private var mGameLoaded: Boolean = false

    /**
     * Receives messages from `mHandler`: progress codes advance the bar, and the finish code runs
     * every step that needs a loaded game.
     */
    private val mCallback = Handler.Callback { message ->
        val what = message?.what
        if (MSG_LOAD_PROGRESS == what) {
            gpb_main.updateProgress()
        } else if (MSG_LOAD_FINISH == what) {
            // From here on, back presses, notification clicks and idiom-answer returns are sent to
            // the game instead of being ignored or handled natively.
            mGameLoaded = true
            // The listener is removed before it is added, so a repeated finish message does not
            // register it twice.
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener)
            gpb_main.setLoaded(true)

            setupDebugMode()

            loadBannerAd()

            checkUpdate()

            // One second later the overlay is hidden and the window leaves full screen, giving the
            // progress bar time to show the loaded state.
            gpb_main.postDelayed({
                cl_main_progress.visibility = View.GONE

                ScreenUtils.setNonFullScreen(this@MainGameActivity)

                initStatusBar()

                BarUtils.setNavBarVisibility(this@MainGameActivity, false)
                // Both a first launch and a server-side channel change count as new user info to
                // report.
                if (mIsFirstInto || mIsChannelIdChanged) {
                    StatsTracker.trackUserInfo(AppContext.instance.isUserTypeA, AppContext.instance.eightUserType, true)
                }
            }, 1000)

            // 一切准备好了再开始播放音乐
            if (!mIsGameMusicPlaying && mIsReadyForFirstLoad) {
                replayGameMusic()
            }

            StatsTracker.trackEvent("成功进入游戏首页")
        }
        // Returning true marks the message as handled; `CallbackHandler` then decides whether to
        // re-queue it.
        true
    }
    /**
     * The handler holds `mCallback` only through a weak reference, and the activity's own field
     * keeps it reachable.
     */
    private val mHandler = CallbackHandler(mCallback)

    /**
     * Treats a drop of more than 300 px in the visible frame as an open keyboard. For example,
     * with a first height of 2000 and a frame of 1400, 600 is recorded and sent; a later frame of
     * 1500 gives 500, which is not larger, so nothing is sent.
     */
    private val mGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val bottom = rect.height()
            // The first layout pass only records the base height and never reports a keyboard.
            if (mWindowHeight == 0) {
                mWindowHeight = bottom
            } else {
                if (mWindowHeight - bottom > 300) {
                    val tempInputHeight = mWindowHeight - bottom
                    //第一遍弹出键盘的时候，记住高度
                    if (mKeyboardHeight < tempInputHeight) {
                        mKeyboardHeight = tempInputHeight
                        sendKeyboardHeight(mKeyboardHeight)
                    }
                }
            }
        }
    }

    /**
     * Runs before the layout is set. Registering with EventBus here means game events are received
     * from the start; `onDestroy` unregisters.
     */
    override fun beforeContentView() {
        EventBus.getDefault().register(this)

        // Zero animation resources turn off the window transition into this activity.
        overridePendingTransition(0, 0)

        hideVirtualButton()

        // 刘海屏全面屏设置
        initDisplayCutout()
    }

    override fun getLayoutId(): Int = R.layout.activity_main_game

    /**
     * Reads the launch flags, then starts the channel-specific start flow, unless the intent asks
     * only for the start view.
     */
    override fun init(savedInstanceState: Bundle?) {
        // 是否是第一次启动应用
        mIsFirstInto = PrefsUtils.getBoolean("isFirstInto", true)
        // 是否只展示开屏页
        mJustShowStart = intent.getBooleanExtra("justShowStart", false)
        mIsYingYongBaoChannel = ChannelUtils.isYingYongBao()
        mIsWechatLogin = !TextUtils.isEmpty(PrefsUtils.getString("access_token"))

        // Stores the jump type from the launch intent (-1 when absent) so the start view and
        // `onResume` can read it from prefs.
        PrefsUtils.putInt("justActivityType", intent.getIntExtra("justActivityType", -1))

        StatsTracker.trackPage("启动页")
        StatsTracker.trackPageEnter("启动页")

        // A normal launch starts the device-info, ad, push and logout checks; a start-view-only
        // launch skips all of them.
        if (!mJustShowStart) {
            if (mIsYingYongBaoChannel) {
                // The YingYongBao channel reports device info first, and the privacy dialog
                // decision in `setupStartPage` depends on that result.
                delaySaveDeviceInfo()
            } else {
                showStartAd()
            }
            setupPushService()

            checkUserLogout()
        } else {
            // With a pending jump type, the start view is hidden but still marked ready, so its
            // finish callback can proceed.
            if (PrefsUtils.getInt("justActivityType", -1) != -1) {
                sv_main_start.visibility = View.GONE
            }

            sv_main_start.setReady(true)
        }

        // The start time is written on every launch, and the first-start time only while the
        // first-launch flag is still set.
        PrefsUtils.putLong("app_start_time", System.currentTimeMillis())
        if (mIsFirstInto) {
            PrefsUtils.putLong("app_first_start_time", System.currentTimeMillis())
        }
    }

    /**
     * Each re-delivered intent shows the start view again. Notification handling waits 500 ms and
     * then acts only if the game has loaded.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        showAd()

        if (intent != null && intent.getBooleanExtra("startFromNotify", false)) {
            // 延迟处理通知点击
            cl_main_progress?.postDelayed({
                clickNotification(intent)
            }, 500)

            EventBus.getDefault().post(CocosEvent(7, true))
        }

        // A new jump type overwrites the stored one; an intent without one keeps the previous
        // value.
        if (intent != null && intent.getIntExtra("justActivityType", -1) != -1) {
            PrefsUtils.putInt("justActivityType", intent.getIntExtra("justActivityType", -1))
        }
    }

    /**
     * `mIsPaused` makes `replayGameMusic` postpone playback until the next `onResume`.
     */
    override fun onPause() {
        super.onPause()

        mIsPaused = true
        sv_main_start.pause()
    }

    /**
     * Clears the paused flag before `replayGameMusic` runs, so a postponed replay can go through
     * now.
     */
    override fun onResume() {
        super.onResume()

        mIsPaused = false
        // 允许显示开屏广告
        if (mGameLoaded) {
            AppContext.instance.canShowStart = true
        }

        sv_main_start.resume()

        // Bar setup is repeated 500 ms after resume, after any system bar changes made while
        // resuming.
        sv_main_start.postDelayed({
            initStatusBar()

            BarUtils.setNavBarVisibility(this@MainGameActivity, false)
        }, 500)

        hideVirtualButton()

        // 是否从成语答题回来
        checkBackFromIdiomAnswer()

        // Finishes a replay that was postponed while the activity was paused.
        if (mNeedToReplayGameMusic) {
            replayGameMusic()
        }

        LogUtils.e("BannerDialog", "跳转类型：" + PrefsUtils.getInt("justActivityType", -1))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the keyboard listener, which is added only after the game loads.
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
        EventBus.getDefault().unregister(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            hideVirtualButton()
        }
    }

    /**
     * After loading, the game handles back on the GL thread and the activity stays open. Before
     * loading, the audit screen closes the activity, and anything else gets default handling.
     */
    override fun onBackPressed() {
        if (mGameLoaded) {
            val appActivity = getFragment(this, AppActivity::class.java)
            if (appActivity?.isAdded == true) {
                Cocos2dxHelper.runOnGLThread {
                    appActivity.onGameBackPressed()
                }
            }
        } else {
            // 在游戏还未完全加载完之前，按返回键关闭应用
            val auditFragment = getFragment(this, AuditFragment::class.java)
            if (auditFragment?.isAdded == true) {
                // 审核界面（AuditFragment）按物理返回键直接退出应用
                this.finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * A `RESULT_OK` for request 1000 closes the activity; every other result, including 1000
     * without `RESULT_OK`, goes to `UMShareAPI` so WeChat authorization callbacks arrive.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {
            finish()
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Used only by the YingYongBao channel, after device info or the filter request finishes;
     * other channels return at once because `init` already called `showStartAd`.
     */
    private fun setupStartPage(isLoadSuccess: Boolean) {
        if (!mIsYingYongBaoChannel) {
            return
        }
        // A failed device-info load (`isLoadSuccess` false) never shows the dialog and goes
        // straight to `showStartAd`.
        if (needShowPrivacyAgreementDialog(isLoadSuccess)) {
            // 应用宝强制弹窗
            val dialog = PrivacyAgreementDialog(this, object : View.OnClickListener {
                // Refusing only shows a toast and records the click; the start flow continues only
                // through the agree button.
                override fun onClick(v: View) {
                    toast("请您同意授权，否则将无法使用${getString(R.string.app_name)}")
                    StatsTracker.trackButtonClick("首页", 17, "不同意")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }, object : View.OnClickListener {
                override fun onClick(v: View) {
                    showStartAd()
                    StatsTracker.trackButtonClick("首页", 17, "同意")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            dialog.show()
            StatsTracker.trackDialogShow("启动页", 16)
        } else {
            // 不需要弹窗
            showStartAd()
        }
    }

    /**
     * Common entry to the start flow: it records consent, shows the start view, opens the game
     * page with its progress overlay and requests permissions.
     */
    private fun showStartAd() {
        mIsReadyForFirstLoad = true

        // The consent flag is checked first, so SDK setup and storing consent happen once per
        // process, however often this runs.
        if (!AppContext.privacyAgreed) {
            AppContext.privacyAgreed = true

            AppContext.instance.initDangerSDK()

            PrefsUtils.putBoolean("isAgreePrivacyAgreement", true)
        }

        showAd()
        showPage()
        requestPermission()

        // Reads the original launch intent; intents delivered later are handled in `onNewIntent`.
        if (intent.getBooleanExtra("startFromNotify", false)) {
            // 延迟处理通知点击
            cl_main_progress?.postDelayed({
                clickNotification(intent)
            }, 500)

            EventBus.getDefault().post(CocosEvent(7, true))
        }

        // Only the stored flag is cleared. mIsFirstInto stays true until the next launch.
        if (mIsFirstInto) {
            PrefsUtils.putBoolean("isFirstInto", false)
        }
    }

    /**
     * Shows the overlay and restarts the progress loop from a clean queue, so progress messages
     * from an earlier call do not pile up.
     */
    private fun setupGameProgress() {
        cl_main_progress.visibility = View.VISIBLE
        // 初始化进度条
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendEmptyMessage(MSG_LOAD_PROGRESS)

        //如果进度条显示超过一定时间，则不在显示
        cl_main_progress.postDelayed({
            // The null check guards against the view being gone when the delayed check runs after
            // 30 s.
            if (cl_main_progress != null && cl_main_progress.visibility == View.VISIBLE) {
                cl_main_progress.visibility = View.GONE
                mHandler.removeCallbacksAndMessages(null)
            }
        }, TIME_LOAD_GAME_TIMEOUT)
    }

    /**
     * Hides both the Android navigation buttons and those handled by the Cocos helper.
     */
    private fun hideVirtualButton() {
        NavBarUtils.hideVirtualButton(this@MainGameActivity)

        Utils.hideVirtualButton()
    }

    /**
     * Does nothing until the game has loaded; the flag is cleared before the game is told, so each
     * return is reported once.
     */
    private fun checkBackFromIdiomAnswer() {
        if (mGameLoaded && mIsBackFromIdiomAnswer) {
            mIsBackFromIdiomAnswer = false

            val appActivity = getFragment(this, AppActivity::class.java)
            if (appActivity?.isAdded == true) {
                Cocos2dxHelper.runOnGLThread {
                    appActivity.backFromIdiomAnswer()
                }
            }
        }
    }

    /**
     * On first launch, device info is reported 1 s later; event 16 can cancel that delay and
     * report at once. Clearing first keeps at most one delayed call pending.
     */
    private fun delaySaveDeviceInfo() {
        if (mIsFirstInto) {
            mDeviceInfoHandler.removeCallbacksAndMessages(null)
            mDeviceInfoHandler.postDelayed({
                setDeviceInfo()
            }, 1000)
        } else {
            setDeviceInfo()
        }
    }

    /**
     * A null originalChannel is treated as empty. An empty channel leaves all state unchanged and
     * goes on to setupStartPage.
     */
    private fun setDeviceInfo() {
        HttpClient.postRequest("/callshow-account/api/user/setDeviceInfo", BaseRequestData(), object : HttpSuccessCallback<HttpResult<SetDeviceInfoResponse>>() {
            override fun onSuccess(data: HttpResult<SetDeviceInfoResponse>) {
                var channelId = data.data.originalChannel
                if (channelId == null) {
                    channelId = ""
                }
                // An empty or null channel skips the filter check and leaves `mIsStoreCheckHide`
                // at its current value.
                if (!TextUtils.isEmpty(channelId)) {
                    mIsChannelIdChanged = mChannelId != channelId
                    mChannelId = channelId
                    PrefsUtils.saveOriginalChannel(channelId)

                    // Filter channels take their hide flag from the server; other channels always
                    // clear it and continue.
                    if (ChannelUtils.isFilterChannel(channelId)) {
                        // 应用商店渠道需要通过接口下发是否需要进行审核隐藏
                        requestCommonFilter()
                    } else {
                        mIsStoreCheckHide = false
                        AppContext.instance.storeCheckHide = mIsStoreCheckHide
                        setupStartPage(true)
                    }
                } else {
                    setupStartPage(true)
                }
            }
        }, object : ErrorConsumer {
            // A failed request still continues the start flow, with `isLoadSuccess` false so the
            // privacy dialog is skipped.
            override fun accept(o: Any?) {
                setupStartPage(false)
            }
        })
    }

    /**
     * Huawei push connects only when HMS is available, while the notification channel is set up on
     * every device.
     */
    private fun setupPushService() {
        if (HmsUtils.isHmsAvailable()) {
            // 华为推送
            HMSAgent.connect(this, HmsConnectListener)
        }

        notifyChannel()
    }

    private fun checkUserLogout() {
        SceneAdSdk.checkUserLogout(this)
    }

    /**
     * All three conditions must hold. A first launch on the YingYongBao channel whose device-info
     * request failed gives false, so `showStartAd` runs without the dialog.
     */
    private fun needShowPrivacyAgreementDialog(isLoadSuccess: Boolean): Boolean {
        // 判断：1、应用宝渠道；2、第一次启动应用且接口（setDeviceInfo）加载成功
        return mIsFirstInto &&
                TextUtils.equals(mChannelId, ChannelUtils.CHANNEL_YING_YONG_BAO) &&
                isLoadSuccess
    }

    /**
     * Stores the server's hide flag in `SPUtils` and `AppContext` before moving on; a request
     * error moves on with the flag unchanged and `isLoadSuccess` false.
     */
    private fun requestCommonFilter() {
        HttpClient.postRequest("/callshow-account/api/common_filter", CommonFilterRequest(3), object : HttpSuccessCallback<HttpResult<CommonFilterResponse>>() {
            override fun onSuccess(data: HttpResult<CommonFilterResponse>) {
                mIsStoreCheckHide = data.data.isFilter
                SPUtils.getInstance().put("isStoreCheckHide", mIsStoreCheckHide)

                // 更新值到AppContext
                AppContext.instance.storeCheckHide = mIsStoreCheckHide
                setupStartPage(true)
            }
        }, object : ErrorConsumer {
            override fun accept(o: Any?) {
                setupStartPage(false)
            }
        })
    }

    /**
     * 申请设备相关权限，申请到权限后会获取设备相关信息并上报服务器
     */
    private fun requestPermission() {
        //检测应用宝是否授权过敏感信息
        if (ChannelUtils.isYingYongBao() && PrefsUtils.getBoolean("userPermissionType", false)) {
            sv_main_start.setReady(true)
            return
        }
        // Before Android M no runtime request is needed, so the update check runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequest.of(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onDenied(object : PermissionCallback {
                        // A permanent denial marks the start view ready and opens the app settings
                        // screen.
                        override fun onDenied(permissions: Array<String>, activity: Activity) {
                            sv_main_start.setReady(true)
                            startAppSettings()
                            toast("缺少必要权限，请在设置中允许")
                        }
                    })
                    .onResult { isAllGranted ->
                        if (!isAllGranted) {
                            // The stored flag is the one the YingYongBao check above reads on
                            // later launches.
                            PrefsUtils.putBoolean("userPermissionType", true)
                            toast("权限申请失败")
                        } else {
                            // 权限申请通过后再获取设备信息
                            HttpClient.postRequest("/callshow-account/api/user/setDeviceInfo", BaseRequestData(), object : HttpSuccessCallback<HttpResult<SetDeviceInfoResponse>>() {
                                override fun onSuccess(data: HttpResult<SetDeviceInfoResponse>) {
                                    var channelId = data.data.originalChannel
                                    if (channelId == null) {
                                        channelId = ""
                                    }
                                    if (!TextUtils.isEmpty(channelId)) {
                                        PrefsUtils.saveOriginalChannel(channelId)
                                        SceneAdSdk.updateActivityChannel(ChannelUtils.getChannelId())
                                    }
                                }
                            })
                        }
                        // Runs whether or not the permissions were granted, so the start view
                        // always gets its ready signal through `checkAppUpdate`.
                        checkAppUpdate()
                    }
                    .start(this)
        } else {
            checkAppUpdate()
        }
    }

    /**
     * The callback marks the start view ready, and if the view has already finished, calls
     * `finishStartView` directly so the hand-off to the game still happens.
     */
    private fun checkAppUpdate() {
        AppUpdateManager.getInstance().checkUpdate(this, Runnable {
            sv_main_start.setReady(true)
            if (sv_main_start.isStartFinished()) {
                finishStartView()
            }
        })
    }

    /**
     * Opens the game page first, then covers it with the loading overlay until the game reports it
     * has loaded.
     */
    private fun showPage() {
        showMainGamePage()
        setupGameProgress()
    }

    /**
     * Restarts the start view with this activity as listener; game music is paused 100 ms later so
     * it does not play over the start view.
     */
    private fun showAd() {
        // A closing activity cannot show the start view, so the call is dropped.
        if (isFinishing || isDestroyed) {
            return
        }
        sv_main_start?.postDelayed({
            pauseGameMusic()
        }, 100)

        sv_main_start.setFirstInto(mIsFirstInto)
        sv_main_start.visibility = View.VISIBLE
        sv_main_start.setFinishStartViewCallback(this)
        sv_main_start.start(this)
    }

    /**
     * Navigates up in the `fragment_main` nav host to show the game fragment.
     */
    private fun showMainGamePage() {
        findNavController(R.id.fragment_main).navigateUp()
    }

    /**
     * Maps the notification type to a game page: 0 or 2 opens withdraw, 3 or 4 the daily tasks, 5
     * the mini games; -1 (no extra) or any other value does nothing. Nothing happens before the
     * game has loaded.
     */
    private fun clickNotification(intent: Intent?) {
        if (mGameLoaded) {
            when (intent?.getIntExtra("notificationType", -1)) {
                0, 2 -> {
                    // 提现
                    val cocosFrag = getFragment(this, AppActivity::class.java)
                    if (cocosFrag?.isAdded == true) {
                        Cocos2dxHelper.runOnGLThread {
                            cocosFrag.showWithdraw()
                        }
                    }
                }
                3, 4 -> {
                    // 每日任务
                    val cocosFrag = getFragment(this, AppActivity::class.java)
                    if (cocosFrag?.isAdded == true) {
                        Cocos2dxHelper.runOnGLThread {
                            cocosFrag.showDailyTask()
                        }
                    }
                }
                5 -> {
                    // 小游戏
                    val cocosFrag = getFragment(this, AppActivity::class.java)
                    if (cocosFrag?.isAdded == true) {
                        Cocos2dxHelper.runOnGLThread {
                            cocosFrag.openPageMiniGame()
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the game on its GL thread to show the new-version tip, only while the game fragment is
     * attached.
     */
    private fun showNewVersionTips() {
        val cocosFrag = getFragment(this, AppActivity::class.java)
        if (cocosFrag?.isAdded == true) {
            Cocos2dxHelper.runOnGLThread {
                cocosFrag.showNewVersionTips()
            }
        }
    }

    /**
     * Runs once the game has loaded. A dialog or tip appears only when the update flag is set and
     * download URL, version name and size are all non-empty.
     */
    private fun checkUpdate() {
        HttpClient.postRequest("/callshow-account/api/sys/app/update", BaseRequestData(), object : HttpSuccessCallback<HttpResult<CheckUpdateResponse>>() {
            override fun onSuccess(data: HttpResult<CheckUpdateResponse>) {
                val checkUpdateResponse = data.data
                val config = checkUpdateResponse.config
                //判断版本更新信息config是否存在，并且url等信息不存在也不弹窗
                if (checkUpdateResponse.isUpdateFlag && config != null &&
                        !TextUtils.isEmpty(config.downUrl) &&
                        !TextUtils.isEmpty(config.versionName) &&
                        !TextUtils.isEmpty(config.size)) {
                    // A forced update shows a dialog whose download button starts
                    // `AppUpdateService` with the URL and a file path built from the version name.
                    if (config.isForceUpdate) {
                        mUpdateDialog = UpdateDialog(this@MainGameActivity, config, View.OnClickListener { v ->
                            mUpdateDialog?.closeDialog()
                            StatsTracker.trackButtonClick("首页", 17, "关闭")
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }, View.OnClickListener { v ->
                            val intent = Intent(this@MainGameActivity, AppUpdateService::class.java)
                            intent.putExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA, config.downUrl)
                            intent.putExtra(AppUpdateManager.FILE_PATH_EXTRA, FileUtils.getApkFilePath(config.versionName))
                            startService(intent)

                            toast(R.string.toast_download_apk)
                            StatsTracker.trackButtonClick("首页", 17, "立即更新")
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        })
                        mUpdateDialog?.showDialog()
                        StatsTracker.trackDialogShow("首页", 17)
                    } else {
                        // An optional update keeps the response for event 12 and saves the version
                        // name, then lets the game show its own tip.
                        mCheckUpdateResponse = data.data
                        SPUtils.getInstance().put("newVersionName", config.versionName)
                        showNewVersionTips()
                    }
                }
            }
        })
    }

    /**
     * 刘海屏、水滴屏、打孔屏全面屏设置,
     */
    private fun initDisplayCutout() {
        // From Android P, short-edges mode lets the game draw into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    /**
     * Notification channels exist only from Android O, so earlier versions skip creation.
     */
    private fun notifyChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    /**
     * 发送消息要创建于当前一致的渠道ID
     */
    private fun createNotificationChannel() {
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only if ID "1000" is missing, so settings of an existing
            // channel are left as they are. Any exception is printed and otherwise ignored.
            val channel = notificationManager.getNotificationChannel("1000")
            if (channel == null) {
                val newChannel = NotificationChannel("1000", "老乡红包群", NotificationManager.IMPORTANCE_HIGH)
                newChannel.setShowBadge(true)
                newChannel.description = "老乡红包群通知"
                newChannel.enableLights(true)
                newChannel.enableVibration(true)
                newChannel.setShowBadge(true)
                newChannel.lightColor = Color.GREEN
                notificationManager.createNotificationChannel(newChannel)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The debug label opens a dialog whose second button hides the label. Returning true consumes
     * the long click for every view this listener is attached to.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v != null && v.id == R.id.tv_debug_mode) {
            DMDialog(
                    this,
                    View.OnClickListener {
                    },
                    View.OnClickListener {
                        v.visibility = View.GONE
                    })
                    .show()
        }
        return true
    }

    /**
     * Runs on game event 6. WeChat must be installed, and the profile returned by
     * `getPlatformInfo` is sent to the server to log in.
     */
    private fun authWechat() {
        StatsTracker.trackPage("点击【微信登录】")

        if (!UMShareAPI.get(applicationContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            toast(R.string.toast_wechat_not_install)

            StatsTracker.trackPage("微信登录页-失败")

            return
        }

        UMShareAPI.get(applicationContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                // Missing keys become empty strings. Gender "男" maps to "1", "女" to "2" and
                // anything else, including empty, to "0".
                val uid = data?.get("uid") ?: ""
                val openId = data?.get("openid") ?: ""
                val nickname = data?.get("name") ?: ""
                val gender = when (data?.get("gender") ?: "") {
                    "男" -> "1"
                    "女" -> "2"
                    else -> "0"
                }
                val iconUrl = data?.get("iconurl") ?: ""

                requestBindWechat(uid, nickname, openId, gender, iconUrl)

                // 取消授权
                UMShareAPI.get(applicationContext).deleteOauth(this@MainGameActivity, SHARE_MEDIA.WEIXIN, null)
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                toast(getString(R.string.toast_authorization_fail))
                bindWechatFailed()

                StatsTracker.trackPage("微信登录页-失败")
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                StatsTracker.trackPage("微信登录页-失败")

                toast(R.string.toast_authorization_cancel)
                bindWechatFailed()
            }

            override fun onStart(platform: SHARE_MEDIA?) {
            }
        })
    }

    /**
     * Code 0 saves the token in `AppContext` and prefs, tells the game, then loads the banner,
     * which requires the `access_token` just stored.
     */
    private fun requestBindWechat(uid: String, nickname: String, openId: String, gender: String, iconUrl: String) {
        HttpClient.postRequest("/redchat-account/api/user/login/weChat", BindWechatRequest(uid, nickname, openId, gender, iconUrl), object : HttpSuccessCallback<HttpResult<AuthResponse>>() {
            override fun onSuccess(data: HttpResult<AuthResponse>) {
                if (data.code == 0) {
                    // 更新 AccessToken
                    AppContext.instance.token = data.data.accessToken
                    PrefsUtils.putString("access_token", data.data.accessToken)
                    // 通知游戏绑定成功
                    bindWechatSuccess()

                    // 加载横幅广告
                    loadBannerAd()
                } else if (!TextUtils.isEmpty(data.message)) {
                    toast(data.message)
                    bindWechatFailed()

                    StatsTracker.trackPage("微信登录页-失败（${data.message}）")
                } else {
                    StatsTracker.trackPage("微信登录页-失败")
                }
            }
        }, object : ErrorConsumer {
            // Assumes the error object is a `Throwable`; any failure prints it, shows a toast and
            // tells the game.
            override fun accept(o: Any?) {
                val throwable = o as Throwable
                throwable.printStackTrace()
                AppLogger.error("get accessToken fail = $throwable")
                toast(R.string.toast_bind_wechat_fail)
                bindWechatFailed()

                StatsTracker.trackPage("微信登录页-失败（${throwable.localizedMessage}）")
            }
        })
    }

    /**
     * Forwards the bind result to the game on its GL thread, only while the game fragment is
     * attached.
     */
    private fun bindWechatSuccess() {
        val cocosFrag = getFragment(this, AppActivity::class.java)
        if (cocosFrag?.isAdded == true) {
            Cocos2dxHelper.runOnGLThread {
                cocosFrag.bindWechatSuccess()
            }
        }
    }

    private fun bindWechatFailed() {
        val cocosFrag = getFragment(this, AppActivity::class.java)
        if (cocosFrag?.isAdded == true) {
            Cocos2dxHelper.runOnGLThread {
                cocosFrag.bindWechatFailed()
            }
        }
    }

    /**
     * Called only by the keyboard listener when a larger height is found; the value is in pixels
     * from the visible-frame calculation.
     */
    private fun sendKeyboardHeight(keyboardHeight: Int) {
        val cocosFrag = getFragment(this, AppActivity::class.java)
        if (cocosFrag?.isAdded == true) {
            Cocos2dxHelper.runOnGLThread {
                cocosFrag.sendKeyboardHeight(keyboardHeight)
            }
        }
    }

    /**
     * Example: the start view finishes while the app is in the background, so `mIsPaused` is true
     * and only `mNeedToReplayGameMusic` is set; `onResume` then calls this again and playback
     * starts.
     */
    private fun replayGameMusic() {
        // 在准备好播放的情况下，检测游戏背景音乐和游戏加载情况，在符合条件的情况下重新播放背景音乐
        if (!mIsGameMusicPlaying && mIsStartViewFinish) {
            if (mIsPaused) {
                mNeedToReplayGameMusic = true
            } else {
                mNeedToReplayGameMusic = false
                // The flag is set before the GL-thread call, so a second call made meanwhile does
                // nothing.
                mIsGameMusicPlaying = true

                val cocosFrag = getFragment(this, AppActivity::class.java)
                if (cocosFrag?.isAdded == true) {
                    Cocos2dxHelper.runOnGLThread {
                        cocosFrag.replayGameMusic()
                    }
                }
            }
        }
    }

    /**
     * Does nothing when music is not marked as playing. Clearing the flag lets the next
     * `replayGameMusic` go through.
     */
    private fun pauseGameMusic() {
        if (!mIsGameMusicPlaying) {
            return
        }

        mIsGameMusicPlaying = false

        val cocosFrag = getFragment(this, AppActivity::class.java)
        if (cocosFrag?.isAdded == true) {
            Cocos2dxHelper.runOnGLThread {
                cocosFrag.pauseGameMusic()
            }
        }
    }

    /**
     * Runs when the start view ends. If the game has loaded, music and overlay hiding follow 500
     * ms later; if not, the game page is shown and the overlay stays until loading finishes.
     */
    override fun finishStartView() {
        mIsStartViewFinish = true

        // 已经加载完成，开始播放游戏背景音乐
        if (mGameLoaded && !mIsGameMusicPlaying) {
            sv_main_start?.postDelayed({
                replayGameMusic()

                // 游戏页面加载显示动画直接隐藏
                cl_main_progress.visibility = View.GONE
            }, 500)
        } else {
            showMainGamePage()
        }

        // 应用宝已提前上报过设备信息
        if (!mIsExitGame && !mIsYingYongBaoChannel) {
            setDeviceInfo()
        }

        // After event 2 sets `mIsExitGame`, ending the start view closes the activity instead of
        // revealing the game.
        sv_main_start?.let {
            if (mIsExitGame) {
                finish()
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on the main thread. The `runOnUiThread` blocks below therefore run at once, in order,
     * inside this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCocosEvent(event: CocosEvent?) {
        if (event == null) {
            return
        }
        when (event.what) {
            // Game finished loading; `mCallback` handles it through `mHandler`, which also ends
            // the progress loop.
            1 -> {
                // 游戏加载完成
                mHandler.sendEmptyMessage(MSG_LOAD_FINISH)
            }

            // Game asked to exit: the start view is shown once more, and `finishStartView` closes
            // the activity when it ends.
            2 -> {
                // 退出游戏
                mIsExitGame = true
                runOnUiThread {
                    showAd()
                }
            }

            6 -> {
                authWechat()
            }

            // Blocks start ads until the next `onResume` after loading.
            10 -> {
                if (mGameLoaded) {
                    AppContext.instance.canShowStart = false
                }
            }

            11 -> {
                runOnUiThread {
                    startActivity(Intent(this@MainGameActivity, CustomerServiceActivity::class.java))
                }
            }

            // Skipped if less than 2000 ms have passed since the last start or if the update
            // service is running. For example, a second tap 1500 ms after the first shows the
            // repeat toast. Without a stored optional-update response, nothing happens.
            12 -> {
                // 下载新版本安装包，避免重复下载
                if (System.currentTimeMillis() - mLastDownloadApkTime >= 2000 && !ServiceUtils.isServiceRunning(this, AppUpdateService::class.java.simpleName)) {
                    val downloadUrl = mCheckUpdateResponse?.config?.downUrl
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        val versionName = mCheckUpdateResponse?.config?.versionName
                        if (!TextUtils.isEmpty(versionName)) {
                            mLastDownloadApkTime = System.currentTimeMillis()

                            runOnUiThread {
                                val updateApkIntent = Intent(this@MainGameActivity, AppUpdateService::class.java)
                                updateApkIntent.putExtra(AppUpdateManager.DOWNLOAD_URL_EXTRA, downloadUrl)
                                updateApkIntent.putExtra(AppUpdateManager.FILE_PATH_EXTRA, FileUtils.getApkFilePath(versionName))
                                updateApkIntent.putExtra("hasNewVersionReward", true)

                                startService(updateApkIntent)
                                SPUtils.getInstance().put("hasNewVersionReward", true)
                                toast(R.string.toast_download_apk)
                            }
                        }
                    }
                } else {
                    toast(R.string.toast_download_new_version_apk_repeated)
                }
            }

            // Cancels the delayed first-launch report and, for the YingYongBao channel, reports
            // device info at once.
            16 -> {
                mDeviceInfoHandler.removeCallbacksAndMessages(null)
                if (mIsYingYongBaoChannel) {
                    setDeviceInfo()
                }
            }

            17 -> {
                runOnUiThread {
                    SceneAdSdk.openLogoutPage(this@MainGameActivity)
                }
            }

            // The web pages for events 18, 19 and 23 differ only in the URL passed as `htmlUrl`.
            18 -> {
                runOnUiThread {
                    val intent = Intent(this@MainGameActivity, CommonWebViewActivity::class.java)
                    intent.putExtra("htmlUrl", WebUrls.getServiceUrl())
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }

            19 -> {
                runOnUiThread {
                    val intent = Intent(this@MainGameActivity, CommonWebViewActivity::class.java)
                    intent.putExtra("htmlUrl", WebUrls.getPrivacyPolicyUrl())
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this@MainGameActivity.startActivity(intent)
                }
            }

            // Goes through `onBackPressed`, which before loading may close the activity and after
            // loading hands the back press to the game.
            20 -> {
                runOnUiThread {
                    onBackPressed()
                }
            }

            // Assumes `event.data` is a `JSONObject`; a missing key stores an empty string.
            21 -> {
                val isFull = (event.data as JSONObject).optString("key_is_energy_full")
                PrefsUtils.putString("key_is_energy_full", isFull)
            }

            22 -> {
                runOnUiThread {
                    val intent = Intent(this@MainGameActivity, ShareActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }

            23 -> {
                runOnUiThread {
                    val intent = Intent(this@MainGameActivity, CommonWebViewActivity::class.java)
                    intent.putExtra("htmlUrl", WebUrls.getUserAgreementUrl())
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this@MainGameActivity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Runs on the main thread. Type 1 starts an app download, type 2 reports a finished download
     * and type 3 a finished install, the last two to the game with an `Int` task id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDownloadTaskEvent(event: DownloadTaskEvent?) {
        if (event == null) {
            return
        }
        when (event.type) {
            1 -> {
                val json = event.data as JSONObject
                val id = json.optInt("taskId")
                val pkgName = json.optString("packageName")
                val appName = json.optString("appName")
                val downloadUrl = json.optString("downloadUrl")
                // Without both storage permissions the download request is dropped with no
                // message.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                DownloadTaskManager.getInstance(AppContext.instance)!!.startDownload(id, pkgName, appName, "${appName}下载", downloadUrl)
            }

            3 -> {
                val cocosFrag = getFragment(this, AppActivity::class.java)
                if (cocosFrag?.isAdded == true) {
                    val id = event.data as Int
                    Cocos2dxHelper.runOnGLThread {
                        cocosFrag.taskInstallComplete(id)
                    }
                }
            }

            2 -> {
                val cocosFrag = getFragment(this, AppActivity::class.java)
                if (cocosFrag?.isAdded == true) {
                    val id = event.data as Int
                    Cocos2dxHelper.runOnGLThread {
                        cocosFrag.taskDownloadComplete(id)
                    }
                }
            }
        }
    }

    /**
     * Runs after the game loads and after a WeChat bind; without a stored access token it does
     * nothing. Each call creates a new worker and replaces `mBannerAdWorker`.
     */
    private fun loadBannerAd() {
        // 未登录不加载广告
        if (TextUtils.isEmpty(PrefsUtils.getString("access_token"))) {
            return
        }
        fl_bottom_banner.visibility = View.VISIBLE
        val adWorkerParams = AdWorkerParams()
        adWorkerParams.bannerContainer = fl_bottom_banner
        mBannerAdWorker = AdWorker(this, SceneAdRequest("2136"), adWorkerParams, object : SimpleAdListener() {
            override fun onAdLoaded() {
                mBannerAdWorker?.show(this@MainGameActivity)
            }

            override fun onAdShowed() {
                val params = mBannerAdWorker?.params
                val bannerContainer = params?.bannerContainer
                if (bannerContainer != null) {
                    // Posted so the container has been measured. Height is capped at 55 dp: at
                    // density 3 the cap is 165 px, so a 200 px banner becomes 165 while a 120 px
                    // banner keeps 120.
                    bannerContainer.post(Runnable {
                        val height = bannerContainer.measuredHeight
                        val maxHeight = DimenUtils.dp2px(55f)
                        val finalHeight = if (height > maxHeight) maxHeight else height
                        val layoutParams = bannerContainer.layoutParams

                        layoutParams.width = DimenUtils.screenWidth()
                        layoutParams.height = finalHeight
                        bannerContainer.layoutParams = layoutParams
                    })
                }
            }

            override fun onAdFailed(msg: String?) {
                Log.i("luckyMoney", "onAdFailed " + "2136" + " msg = " + msg)
            }
        })
        mBannerAdWorker?.load()
    }

    /**
     * The label is visible only when `AppConfig.DEBUG` is set, but the long-click listener is
     * attached in every build.
     */
    private fun setupDebugMode() {
        tv_debug_mode.visibility = if (AppConfig.DEBUG) View.VISIBLE else View.GONE
        tv_debug_mode.setOnLongClickListener(this)
    }

    /**
     * The start view's ad-loaded callback needs no action in this activity.
     */
    override fun onAdLoaded() {
    }

    /**
     * Holds the callback weakly; once it is collected, messages are dropped and nothing is
     * re-queued. After handling, code 2 is re-sent every 1000 ms and code 1 every 2000 ms, while
     * any other code clears every pending message and runnable.
     */
    private class CallbackHandler(callback: Handler.Callback) : Handler() {
        private val callbackRef = WeakReference(callback)

        override fun handleMessage(msg: Message?) {
            if (msg == null) {
                return
            }
            val callback = callbackRef.get()
            if (callback != null) {
                callback.handleMessage(msg)

                when (msg.what) {
                    1 -> sendEmptyMessageDelayed(msg.what, 2000)
                    2 -> sendEmptyMessageDelayed(msg.what, 1000)
                    else -> removeCallbacksAndMessages(null)
                }
            }
        }
    }

    /**
     * Requests a push token after a connect call whatever the result code; the token handler only
     * logs the result it receives.
     */
    private object HmsConnectListener : ConnectHandler {

        override fun onConnect(result: Int) {
            HMSAgent.Push.getToken(PushTokenHandler)
        }

        private object PushTokenHandler : GetTokenHandler {
            override fun onResult(result: Int) {
                AppLogger.info("华为推送 connect = $result")
            }
        }
    }
}
