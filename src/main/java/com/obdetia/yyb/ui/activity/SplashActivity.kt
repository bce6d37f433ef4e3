/*
 * Runs the splash screen: start() checks connectivity and either goes straight to MainActivity or
 * asks the presenter for banners, passing 2 when the stored agreement flag xy is true and 3
 * otherwise. Results come back through setBanner, while showError and tokenInvalid both fall back
 * to getBannerFail and the bundled splash image. With xy true, a 3-second fade is followed by a
 * skippable four-second countdown that ends in jumpToMain. With xy false, the banners are paged by
 * hand and the agreement panel must be accepted through the checkbox before bt_go proceeds. xy and
 * isInMain are Preference delegates, so their values outlive the activity.
 */
package com.obdetia.yyb.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.bgabanner.BGABanner

import com.cxz.multiplestatusview.MultipleStatusView
import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.ext.loge
import com.obdetia.yyb.mvp.contract.SplashContract
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.BannerRow
import com.obdetia.yyb.mvp.presenter.SplashPresenter
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader
import com.obdetia.yyb.utils.NetWorkUtil
import com.obdetia.yyb.utils.Preference
import com.orhanobut.logger.Logger

import io.reactivex.Observable

/**
 * Implements SplashContract.View, so the presenter built in createPresenter can call setBanner,
 * getBannerFail and the loading methods back on this activity.
 */
class SplashActivity : BaseMvpActivity<SplashContract.View, SplashContract.Presenter>(), SplashContract.View {
    private val myPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // imgs is assigned in setBanner before this listener is attached, so the !! sees the list;
        // with 3 rows, for example, the panel shows on page index 2.
        override fun onPageSelected(position: Int) {
            // The agreement panel appears once the user reaches the last banner page; setBanner
            // shows it at once when there is one page or none.
            if (position == imgs?.size!! - 1) {
                findViewById<LinearLayout>(R.id.ll_xy).visibility = View.VISIBLE
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
    /**
     * One listener serves tv_xy, tv_time and bt_go and dispatches by view id; any other id falls
     * through the when and does nothing.
     */
    private val onClickListener = View.OnClickListener { view ->
        when (view?.id) {
            R.id.tv_xy -> {
                // Opens the agreement page in WebviewActivity, passing a relative url, a title and
                // an empty id as extras.
                startActivity(Intent(this, WebviewActivity::class.java)
                        .putExtra("url", "yybapp/userdeal.html")
                        .putExtra("title", "隐私政策和用户协议")
                        .putExtra("id", ""))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            }
            // tv_time is the skip label and only gets this listener once the fade has ended with
            // xy true.
            R.id.tv_time -> {
                jumpToMain()
            }
            R.id.bt_go -> {
                if (findViewById<CheckBox>(R.id.checkbox_xy).isChecked) {
                    // Assigning xy writes it through Preference, so later launches take the
                    // countdown path and request banners with 2.
                    xy = true
                    jumpToMain()
                } else {
                    Toast.makeText(this, "请认真阅读下方隐私政策和用户协议，并勾选同意后使用", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Built once, on first use; for each page it loads that page's url into the page's ImageView.
     */
    private val bannerAdapter: BGABanner.Adapter<ImageView, String> by lazy {
        BGABanner.Adapter<ImageView, String> { banner, view, url, i ->
            ImageLoader.load(this, url, view)
        }
    }
    private var countDownTimer: MyCountDownTimer? = null
    private var alphaAnimation: AlphaAnimation? = null
    /**
     * Persisted under "xy_key" with default false and set true only when bt_go is tapped with the
     * checkbox ticked.
     */
    private var xy: Boolean by Preference("xy_key", false)
    var imgs: List<BannerRow>? = null
    /**
     * Persisted flag that initData resets to false and jumpToMain sets to true.
     */
    private var isInMain: Boolean by Preference("in_main", false)

    override fun createPresenter(): SplashContract.Presenter {
        Logger.d("createPresenter")
        return SplashPresenter()
    }

    /**
     * A token failure is handled the same way as a failed banner request.
     */
    override fun tokenInvalid() {
        getBannerFail()
    }

    /**
     * mLayoutStatusView is only assigned in initView, so the null check guards calls made before
     * that.
     */
    override fun showLoading() {
        super.showLoading()
        if (mLayoutStatusView != null) {
            mLayoutStatusView!!.showLoading()
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        if (mLayoutStatusView != null) {
            mLayoutStatusView!!.showContent()
        }
    }

    /**
     * xy picks the path: true shows the first banner as a still image under the fade, and false
     * builds a swipeable pager.
     */
    override fun setBanner(banners: Banner) {
        Logger.d("setBanner")
        imgs = banners.rows
        if (xy) {
            if (banners.rows.size > 0) {
                // Only row 0's picture is used; an empty list falls back to the bundled image.
                ImageLoader.load(this, CommonUtil.getImageUrl(banners.rows[0].pictureUrl), findViewById<ImageView>(R.id.iv_splash))
            } else {
                findViewById<ImageView>(R.id.iv_splash).setImageResource(R.mipmap.ic_splash)
            }
            // ?.run skips the setup if initView has not created the animation yet; each call sets
            // a fresh listener, which replaces the previous one.
            alphaAnimation?.run {
                setDuration(3000)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // xy is read again when the fade ends, so its current value decides
                        // between the countdown and the agreement panel.
                        if (xy) {
                            findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                            countDownTimer?.start()
                            findViewById<TextView>(R.id.tv_time).setOnClickListener(onClickListener)
                        } else {
                            findViewById<LinearLayout>(R.id.ll_xy).visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {

                    }
                })
            }
            findViewById<ImageView>(R.id.iv_splash).startAnimation(alphaAnimation)
        } else {
            val bannerFeedList = ArrayList<String>()
            val bannerTitleList = ArrayList<String>()
            // With no scheduler, fromIterable emits synchronously inside subscribe, so both lists
            // are full before setData runs below.
            Observable.fromIterable(banners.rows)
                    .subscribe {
                        bannerFeedList.add(CommonUtil.getImageUrl(it.pictureUrl))
                        loge(this, CommonUtil.getImageUrl(it.pictureUrl))
                        bannerTitleList.add(it.title)
                    }
            findViewById<BGABanner>(R.id.banner)?.run {
                // Autoplay is off, so only the user's swipes reach the last page that reveals the
                // agreement panel.
                setAutoPlayAble(false)
                setData(bannerFeedList, bannerTitleList)
                setAdapter(bannerAdapter)
                setOnPageChangeListener(myPageChangeListener)
            }
            // With one page or none no page change reaches the last index, so the panel shows now.
            if (bannerFeedList.size <= 1) findViewById<LinearLayout>(R.id.ll_xy).visibility = View.VISIBLE
        }
    }

    //  刷新失败
    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        // After the base class handles the error, the default splash image and fade are shown,
        // just as when the banner request fails.
        getBannerFail()
    }

    //  获取失败时显示默认启动图
    override fun getBannerFail() {
        Logger.d("getBannerFail getBannerFail")
        if (mLayoutStatusView != null) {
            mLayoutStatusView!!.showContent()
        }
        // The bundled image is used regardless of xy, and the fade listener below then chooses the
        // countdown or the panel.
        findViewById<ImageView>(R.id.iv_splash).setImageResource(R.mipmap.ic_splash)
        alphaAnimation?.run {
            setDuration(3000)
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Same decision as in setBanner: an accepted agreement starts the timer,
                    // otherwise the panel asks for consent.
                    if (xy) {
                        findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                        countDownTimer?.start()
                        findViewById<TextView>(R.id.tv_time).setOnClickListener(onClickListener)
                    } else {
                        findViewById<LinearLayout>(R.id.ll_xy).visibility = View.VISIBLE
                    }
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
        }
        findViewById<ImageView>(R.id.iv_splash).startAnimation(alphaAnimation)
    }

    override fun initData() {
        // Reset at the start of every launch, before jumpToMain sets it again.
        isInMain = false
        Logger.d("initData")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        Logger.d("initView")
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multiple_status_view)
        // Fades from 30% to full opacity; setBanner and getBannerFail set its duration to 3000 ms
        // before starting it.
        alphaAnimation = AlphaAnimation(0.3f, 1.0f)
        if (xy) {
            // The timer only exists when the agreement was already accepted; otherwise
            // countDownTimer stays null and countDownTimer?.start() does nothing.
            countDownTimer = MyCountDownTimer(4000, 1000, findViewById<TextView>(R.id.tv_time))
        }
        findViewById<Button>(R.id.bt_go).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_xy).setOnClickListener(onClickListener)
        // Assigning flags replaces every paint flag with underline alone, so anti-aliasing is
        // turned back on in the next line.
        findViewById<TextView>(R.id.tv_xy).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_xy).paint.isAntiAlias = true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initColor() {
        super.initColor()
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun start() {
        // Without a network the banners and the agreement panel are skipped, and jumpToMain runs
        // at once whatever xy holds.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            if (mLayoutStatusView != null) {
                mLayoutStatusView!!.showContent()
            }
            jumpToMain()
        } else {
            if (xy) {
                // mPresenter?. skips the request when no presenter is set, leaving the screen as
                // it is.
                mPresenter?.requestBanner(2)
            } else {
                mPresenter?.requestBanner(3)
            }
        }
    }
    /**
     * Shared by the skip label, the timer's onFinish, bt_go and the offline path.
     */
    fun jumpToMain() {
        isInMain = true
        // Cancelling stops a pending onFinish from calling jumpToMain a second time after a manual
        // skip.
        countDownTimer?.cancel()
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Created in initView with 4000 ms in total and a tick every 1000 ms, writing into tv_time.
     */
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, internal var tv: TextView) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            jumpToMain()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the seconds: for example, 2999 ms left shows 2.
            tv.text = "\t跳过\t" + millisUntilFinished / 1000 + "\t"

        }
    }

    /**
     * Returning false turns off the base class's network tip on this screen.
     */
    override fun enableNetworkTip(): Boolean {
        return false
    }
}
