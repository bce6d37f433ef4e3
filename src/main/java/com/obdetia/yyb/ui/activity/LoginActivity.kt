/*
 * Shows a login form that sends the credentials through the presenter and, on success, writes the
 * returned session values into Preference-delegated properties before closing. Each such property
 * is keyed by name with an empty-string default. initView fills in the stored username, and
 * onResume fills in the stored work number. One shared click listener routes taps by view id.
 * login() runs only after validate() passes, and the presenter answers through loginSuccess,
 * showLoading and hideLoading.
 */
package com.obdetia.yyb.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.ext.showToast
import com.obdetia.yyb.mvp.contract.LoginContract
import com.obdetia.yyb.mvp.model.bean.LoginData
import com.obdetia.yyb.mvp.model.bean.WorkInfoRes
import com.obdetia.yyb.mvp.presenter.LoginPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.Preference
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract.View {

    // Every read and write of these properties goes through the Preference delegate under the
    // shown key. workNo is only read here, in onResume, and validate() shadows it with a local of
    // the same name.
    private var user: String by Preference("username", "")
    private var token: String by Preference("token", "")
    private var customerId: String by Preference("customer_id", "")
    private var userId: String by Preference("user_id", "")
    private var customer_phone: String by Preference("customer_phone", "")
    private var hospitalId: String by Preference("hospital_id", "")
    private var workNo: String by Preference("work_no", "")

    // Lazy, so the dialog is built on first use after the activity exists; login() sets its
    // message before the presenter can show it.
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    override fun start() {

    }

    override fun initData() {

    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun enableNetworkTip(): Boolean {
        return false
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        // Keeps the login button enabled only while the username is non-empty. The watcher is
        // added before setText(user), so a stored name enables the button at once.
        et_username.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                btn_login.isEnabled = s!!.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_username.setText(user)
        btn_login.setOnClickListener(onClickListener)
        tv_forgot.setOnClickListener(onClickListener)
        iv_login_close.setOnClickListener(onClickListener)
        // The work-number field acts as a button that opens the search screen; onResume then
        // copies a non-empty stored workNo into it.
        et_workno.setOnClickListener(onClickListener)
    }

    // Dispatches on view id; any other id falls through to the empty else branch.
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            com.gtjhbx.yiyibao.R.id.btn_login -> login()
            com.gtjhbx.yiyibao.R.id.et_workno -> {
                val intent = Intent(this, SearchWorknumActivity::class.java)
                startActivity(intent)
            }
            com.gtjhbx.yiyibao.R.id.tv_forgot -> {
                val intent = Intent(this, SettingPwActivity::class.java)
                startActivity(intent)
            }
            com.gtjhbx.yiyibao.R.id.iv_login_close -> {
                this.finish()
            }
            else -> {
            }
        }
    }

    private fun login() {
        if (validate()) {
            mDialog.setMessage(getString(R.string.login_ing))
            // Trimming with it <= ' ' strips leading and trailing spaces and control characters,
            // so "  bob\n" becomes "bob". The name is stored before the request is sent, so it
            // stays even if login fails. The password is sent untrimmed, with an empty string as
            // the third argument.
            user = et_username.text.toString().trim { it <= ' ' }
            mPresenter?.login(et_username.text.toString().trim { it <= ' ' }, et_password.text.toString(), "")
        }
    }

    // Copies the response into the delegated properties: operId goes to customerId and agentId
    // goes to userId. The activity then closes.
    override fun loginSuccess(data: LoginData) {
        showToast(this, getString(R.string.login_success))
        isLogin = true
        token = data.token
        customerId = data.operId
        userId = data.agentId
        customer_phone = data.mobile
        hospitalId = data.hospitalId
        finish()
    }

    override fun loginFail() {
    }

    override fun tokenInvalid() {
    }

    // Checks all three fields without stopping at the first failure, so every empty field is
    // flagged at once. For example, an empty username and password with a work number present sets
    // both field errors and returns false.
    private fun validate(): Boolean {
        val username = et_username.text.toString()
        val password = et_password.text.toString()
        val workNo = et_workno.text.toString()
        var valid = true

        if (username.isEmpty()) {
            et_username.error = "请输入账号"
            valid = false
        }

        if (password.isEmpty()) {
            et_password.error = getString(R.string.password_not_empty)
            valid = false
        }

        if (workNo.isEmpty()) {
            showError("请选择代理人工号")
            valid = false
        }

        return valid
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the search screen refreshes the field. An empty
        // stored value leaves the field's current text unchanged.
        if (!workNo.isNullOrEmpty()) {
            et_workno.setText(workNo)
        }
    }

    override fun setWorkInfo(workInfoRes: WorkInfoRes) {
    }

}
