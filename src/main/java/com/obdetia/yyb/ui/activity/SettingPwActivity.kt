/*
 * Password-setting screen with a new-password field and a confirm field. A text watcher enables
 * the submit button only while the first field is non-empty. Clicking the button runs validate,
 * which reports problems as inline errors on the fields. LoginPresenter serves as the presenter,
 * and the login-related view callbacks are left empty.
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.LoginContract
import com.obdetia.yyb.mvp.model.bean.LoginData
import com.obdetia.yyb.mvp.model.bean.WorkInfoRes
import com.obdetia.yyb.mvp.presenter.LoginPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.Preference
import kotlinx.android.synthetic.main.activity_settingpw.*

//设置密码
class SettingPwActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(),LoginContract.View {
    override fun loginSuccess(data: LoginData) {
    }

    override fun loginFail() {
    }

    override fun setWorkInfo(workInfoRes: WorkInfoRes) {
    }


    override fun enableNetworkTip(): Boolean {
        return false
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun start() {
    }

    private var user: String? by Preference("username", "")
    private var token :String? by Preference("token","")
    private var customerId :String? by Preference("customer_id","")
    private var userId :String? by Preference("user_id","")
    private var customer_phone :String? by Preference("customer_phone","")

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun tokenInvalid() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_settingpw
    }

    override fun initView() {
        super.initView()
        et_password0.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the first field controls the button, so it can be pressed while the confirm
                // field is still empty. That case is caught by validate.
                btn_login.isEnabled = s!!.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        btn_login.setOnClickListener(onClickListener)

    }

    override fun initData() {

    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            // This id is resolved through the other R class but must match btn_login in
            // activity_settingpw.
            com.gtjhbx.yiyibao.R.id.btn_login -> login()
            else -> {
            }
        }
    }

    private fun login() {
        validate()
    }

    // All three checks run in turn without stopping early, so both fields can show errors at once.
    // The mismatch check runs last and overwrites the confirm field's empty error. For example,
    // new "abc" with an empty confirm leaves the mismatch message on the confirm field and returns
    // false. Two empty fields are equal, so each field keeps its own empty error.
    private fun validate(): Boolean {
        val newPassword = et_password0.text.toString()
        val confirmPassword = et_password.text.toString()
        var valid = true

        if (newPassword.isEmpty()) {
            et_password0.error = getString(R.string.password_not_empty)
            valid = false
        }
        if (confirmPassword.isEmpty()) {
            et_password.error = getString(R.string.confirm_password_not_empty)
            valid = false
        }
        // Passwords are compared exactly as typed, including case and any spaces.
        if(newPassword !=confirmPassword){
            et_password.error = getString(R.string.password_cannot_match)
            valid =false
        }
        return valid
    }

    // The wait dialog is built on first use by showLoading or hideLoading.
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this@SettingPwActivity, "") }
}
