/*
 * Settings screen from which the user can log out, open messages, dial a support number, check for
 * an app update and open the about page. initView hands every clickable view the one shared
 * listener, which starts other activities, shows dialogs, or asks the presenter for version data
 * that comes back through setVersion. Login state is read from the stored "token" preference: when
 * it is empty, the logout button is hidden and the messages entry leads to the login screen.
 * Logout empties the stored session values and closes the screen.
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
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
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.Preference
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(),MainContract.View {
    override fun showUserInfo(bean: UserInfoBody) {
        TODO("Not yet implemented")
    }

    override fun showLogoutSuccess(success: Boolean) {
        TODO("Not yet implemented")
    }

    // Receives the presenter's version response and looks only at its first row. With no rows,
    // nothing is shown. A null appUrl means no update, so a "latest version" message appears. When
    // updateType is "1", a dialog with a single upgrade button is shown, and it cannot be
    // cancelled. Any other type gets a confirm dialog that also has a decline button. The upgrade
    // button opens appUrl in a browser in both cases.
    override fun setVersion(bean: VersionRep) {
        if (bean.rows.isNotEmpty()) {
            if (bean.rows[0].appUrl != null) {
                if (bean.rows[0].updateType == "1") {
                    DialogUtil.getMessageDialog(this, bean.rows[0].versionDesc, "立即升级", DialogInterface.OnClickListener { di, i ->
                        intentll(bean.rows[0].appUrl)
                    })
                            .setCancelable(false)
                            .show()
                } else {
                    DialogUtil.getConfirmDialog(this, bean.rows[0].versionDesc, "立即升级", "暂不升级", DialogInterface.OnClickListener {
                        di, i ->
                        intentll(bean.rows[0].appUrl)
                    })
                            .setCancelable(false)
                            .show()
                }
            } else {
                showMsg("已是最新版")
            }
        }

    }
    fun intentll(url: String){
        // Any exception thrown while opening the browser is caught and dropped, so the dialog's
        // button simply does nothing visible in that case.
        try {
            CommonUtil.openBrowser(this, url)
        }catch (e:Exception){}

    }
    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun enableNetworkTip(): Boolean {
        return false
    }
    override fun useEventBus(): Boolean {
        return false
    }

    override fun start() {
    }

    // These properties are delegated to Preference by key with an empty-string default, so reads
    // and the assignments in logout both go through the stored values.
    internal var token: String? by Preference("token", "")
    private var customerId: String? by Preference("customer_id", "")
    private var userId: String? by Preference("user_id", "")
    private var customer_phone: String? by Preference("customer_phone", "")
    private var hospitalId: String? by Preference("hospital_id", "")
    private var workNo: String? by Preference("work_no", "")
    var phone:String = "400-0000000"
    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun tokenInvalid() {

    }

    override fun attachLayoutRes(): Int {
        return com.obdetia.yyb.R.layout.activity_setting
    }

    override fun initView() {
        super.initView()
        // A null or empty token counts as logged out. INVISIBLE hides the logout button but keeps
        // its space in the layout.
        if (token.isNullOrEmpty()) {
            btn_logout.visibility = View.INVISIBLE
        }
        tv_phone.setText(phone)
        tv_version.setText("当前版本 V" + CommonUtil.getAppVersion(this))
        iv_back.setOnClickListener(listener)
        btn_logout.setOnClickListener(listener)
        ll_msg.setOnClickListener(listener)
        ll_check_version.setOnClickListener(listener)
        ll_kefu.setOnClickListener(listener)
        ll_about.setOnClickListener(listener)
    }

    override fun initData() {
    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {
    }

    override fun setConfig(res: ConfigRes) {
    }

    private val listener = View.OnClickListener {
        when (it.id) {
            // Logout runs only from the dialog's confirm button, and the dialog cannot be
            // cancelled.
            R.id.btn_logout -> DialogUtil.getConfirmDialog(this, "确认退出账户吗？", "退出", "取消", DialogInterface.OnClickListener { di, i ->
                logout()

            })
                    .setCancelable(false)
                    .show()
            R.id.iv_back -> finish()
            R.id.ll_msg -> {
                // The same token check as in initView decides whether the message entry opens the
                // login screen or the message list.
                if (token.isNullOrEmpty()) {
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
                }else{
                    val intent = Intent(this, MsgListActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
                }
            }
            R.id.ll_kefu -> {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                if(phone.isNullOrEmpty()){
                    showError("未获取到联系方式")
                    return@OnClickListener
                }
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + phone)
                startActivity(intent)
            }
            R.id.ll_check_version -> {
                // The dots are removed from the app version before it is sent, so "1.2.3" becomes
                // "123". The answer arrives in setVersion.
                mPresenter?.getVersion(CommonUtil.getAppVersion(this).replace(".",""))
            }
            R.id.ll_about -> {
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
            }

        }

    }

    // The wait dialog is created on the first showLoading or hideLoading call, because the
    // activity is needed as its context.
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this@SettingActivity, "") }

    // Empties the six stored session values here without any network call, then closes the screen.
    internal fun logout() {
        token = ""
        customerId = ""
        userId = ""
        customer_phone = ""
        hospitalId = ""
        workNo = ""
        finish()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

}
