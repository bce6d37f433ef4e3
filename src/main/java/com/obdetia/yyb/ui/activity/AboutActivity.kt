/*
 * Shows the about screen: a back button that closes the activity, the app version label, and an
 * underlined agreement link that opens WebviewActivity with a relative page path, a title and an
 * empty id as extras. The base class inflates the layout from attachLayoutRes, and initView then
 * wires the views to one shared listener that switches on view id. MainPresenter is created, but
 * every contract callback here has an empty body, so presenter results change nothing on screen.
 */
package com.obdetia.yyb.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import com.gtjhbx.yiyibao.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.MainContract
import com.obdetia.yyb.mvp.model.bean.ConfigRes
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.VersionRep
import com.obdetia.yyb.mvp.presenter.MainPresenter
import com.obdetia.yyb.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(), MainContract.View {
    // One listener serves both clickable views, and ids the when does not match are ignored.
    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.tv_xy -> {
                val intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra("url", "yybapp/userdeal.html")
                intent.putExtra("title", "隐私政策和用户协议")
                intent.putExtra("id", "")
                startActivity(intent)
                // Replaces the default transition with a cross-fade, and it only applies because
                // it follows startActivity.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }
  
    var appUrl = ""

    // Opens url in any activity that handles ACTION_VIEW with the BROWSABLE category, and if
    // startActivity throws, such as when no handler exists, a message is shown through showMsg
    // instead.
    fun intentll(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            showMsg("当前手机未安装浏览器")
        }

    }

    override fun setVersion(bean: VersionRep) {

    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {

    }

    override fun setConfig(res: ConfigRes) {

    }

    override fun showUserInfo(bean: UserInfoBody) {

    }

    override fun showLogoutSuccess(success: Boolean) {

    }

    override fun attachLayoutRes(): Int {
        return com.obdetia.yyb.R.layout.activity_about
    }

    override fun createPresenter(): MainContract.Presenter? {
        return MainPresenter()
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun tokenInvalid() {

    }

    override fun initData() {

    }

    override fun initView() {
        super.initView()

        iv_back.setOnClickListener(onClickListener)
        // Prefixes the version from CommonUtil with V, so 1.2.0 is shown as V1.2.0.
        tv_version.text = "V${CommonUtil.getAppVersion(this)}"

        tv_xy.setOnClickListener(onClickListener)
        // Assigning flags replaces every paint flag, including anti-aliasing, which is why the
        // next line turns it back on.
        tv_xy.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        tv_xy.paint.isAntiAlias = true//抗锯齿

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun start() {}

    fun getProducts() {
    }
}
