/*
 * Shows the user's profile screen: a name, an avatar and four status counters, with shortcuts to
 * list, settings and login screens. Each onResume asks the presenter for user info and totals only
 * when a customer id is stored, and the presenter answers through showUserInfo, setLpData or
 * tokenInvalid. tokenInvalid blanks the stored credentials and opens LoginActivity, guarded by
 * loginOpened. A single click listener sends the four counter rows to LpListActivity with a tab
 * position.
 */
package com.obdetia.yyb.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View

import com.gtjhbx.yiyibao.R
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.PersonContract
import com.obdetia.yyb.mvp.model.bean.LpTotalStatusBean
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.presenter.PersonPresenter
import com.obdetia.yyb.ui.activity.LoginActivity
import com.obdetia.yyb.ui.activity.LpListActivity
import com.obdetia.yyb.ui.activity.SettingActivity
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.ImageLoader
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.widget.BackgroundDarkPopupWindow
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_person.*

class PersonFragment : BaseMvpFragment<PersonContract.View, PersonContract.Presenter>(), PersonContract.View {
    // Credential fields are delegated to Preference under these keys; tokenInvalid blanks token,
    // username and customerId.
    private var customerId: String by Preference("customer_id", "")
    private var username: String by Preference("username", "")
    private var token: String by Preference("token", "")
    private var inviteCode: String by Preference("invite_code", "")
    private var isVip by Preference("is_vip", 0)
    var upInviteName: String = ""
    /** Both onResume requests may answer "token invalid": login opens once until the next resume. */
    private var loginOpened = false
    companion object {
        fun getInstance(): PersonFragment {
            return PersonFragment()
        }
    }
    override fun createPresenter(): PersonContract.Presenter {
        return PersonPresenter()
    }

    private var vipPopupWindow: BackgroundDarkPopupWindow? = null
    override fun initView(view: View) {
        super.initView(view)
        iv_avatar.setImageResource(com.obdetia.yyb.R.mipmap.ic_avatar)
        tv_name.setOnClickListener(onClickListener)
        ll_submit.setOnClickListener(onClickListener)
        ll_check.setOnClickListener(onClickListener)
        ll_recheck.setOnClickListener(onClickListener)
        ll_complete.setOnClickListener(onClickListener)
        iv_setting.setOnClickListener(onClickListener)
        tv_dk_all.setOnClickListener(onClickListener)
        ll_study_task.setOnClickListener(onClickListener)
        ll_sale_task.setOnClickListener(onClickListener)
    }

    override fun attachLayoutRes(): Int {
        return com.obdetia.yyb.R.layout.fragment_person
    }

    override fun onResume() {
        super.onResume()
        // Resetting the guard here lets a later invalid-token answer open login again after the
        // user returns.
        loginOpened = false
        // An empty customerId is treated as logged out: no requests are made, and the name prompts
        // login with every counter set to "0".
        if (customerId.isNotEmpty()){
            mPresenter?.getUserInfo(customerId)
            mPresenter?.getLpData()
        }else{
            tv_name.text = "立即登录>>"
            listOf(tv_submit_num, tv_check_num, tv_recheck_num, tv_complete_num).forEach { it.text = "0" }
            iv_avatar.setImageResource(com.obdetia.yyb.R.mipmap.ic_avatar)
        }
    }

    override fun showUserInfo(bean: UserInfoBody) {
        // With no rows the name and avatar keep whatever they showed before.
        if (bean.rows.isEmpty()){
            return
        }
        val userInfo = bean.rows[0]
        // Falls back to operId when operName is null or empty.
        if (userInfo.operName.isNullOrEmpty()){
            tv_name.text = userInfo.operId
        }else{
            tv_name.text = userInfo.operName
        }
        if (!userInfo.headimgurl.isNullOrEmpty()){
            ImageLoader.loadCircular(activity,CommonUtil.getImageUrl(userInfo.headimgurl), iv_avatar)
        }
    }

    override fun showLogoutSuccess(success: Boolean) {

    }

    // claimsKind picks the counter: 1 submit, 2 check, 3 recheck, 4 complete; other kinds are
    // ignored. For example, a bean with claimsKind 2 and count 5 sets tv_check_num to "5", and
    // counters absent from the list keep their previous text.
    override fun setLpData(res: List<LpTotalStatusBean>) {
       res.forEach {
           when(it.claimsKind){
               1 -> tv_submit_num.text = it.count.toString()
               2 -> tv_check_num.text = it.count.toString()
               3 -> tv_recheck_num.text = it.count.toString()
               4 -> tv_complete_num.text = it.count.toString()
               else -> ""
           }

       }
    }

    override fun tokenInvalid() {
        // Both resume requests can report an invalid token, so only the first one starts
        // LoginActivity.
        if (loginOpened) return
        loginOpened = true
        token = ""
        username = ""
        customerId = ""
        startActivity( Intent(activity, LoginActivity::class.java))
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private val onClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {

            when (view.id) {
                // Positions are zero-based, one less than the matching claimsKind; tv_dk_all opens
                // the same position 0 as ll_submit.
                R.id.ll_submit -> toLp(0)
                R.id.ll_check -> toLp(1)
                R.id.ll_recheck -> toLp(2)
                R.id.ll_complete -> toLp(3)
                R.id.tv_dk_all -> toLp(0)
                R.id.iv_setting -> {
                    val intent = Intent(activity, SettingActivity::class.java)
                    startActivity(intent)
                }
                // The elvis return leaves onClick without a dialog when the fragment has no
                // activity.
                R.id.ll_study_task,R.id.ll_sale_task -> DialogUtil.getMessageDialog(activity?: return,"功能即将上线，敬请期待！","知道了", DialogInterface.OnClickListener { _, _ -> }).setCancelable(false).show()
                // Tapping the name only opens login when no token is stored; otherwise it does
                // nothing.
                R.id.tv_name -> if (token.isEmpty()) tokenInvalid()
            }
        }
    }

    override fun lazyLoad() {

    }

    fun toLp(position : Int){
        // The check uses the token, not customerId, so a missing token sends the user to login
        // instead of the list.
        if (token.isEmpty()){
            tokenInvalid()
            return
        }
          val intent = Intent(activity, LpListActivity::class.java)
          intent.putExtra("position", position)
          startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 596 the first path in "select_result" becomes the circular avatar;
        // is_camera_image is only logged.
        if (requestCode == 596 && data != null) {
            val images = data.getStringArrayListExtra("select_result")
            Logger.d("images = ${images?.size}")
            if (images?.size!! > 0){
                Logger.d("images = ${images?.get(0)}")
                ImageLoader.loadCircular(activity,images?.get(0), iv_avatar)
            }
            val isCameraImage = data.getBooleanExtra("is_camera_image", false)
            Logger.d("isCameraImage = $isCameraImage ")
        }

    }
}
