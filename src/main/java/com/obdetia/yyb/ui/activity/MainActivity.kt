/*
 * Hosts a bottom-navigation screen that switches between four tab fragments, keeps a message-count
 * badge on the person tab, and reacts to presenter results for version, user and message data.
 * Selecting a navigation item calls showFragment, which hides every created fragment and then adds
 * or shows the chosen one in a single transaction, while mIndex remembers the current tab across
 * recreation. The presenter answers through the view callbacks: setNewsList drives the badge,
 * setVersion opens an update dialog and tokenInvalid wipes the stored login. The preference-backed
 * customerId acts as the login flag that onResume and the EventBus handler check before requesting
 * data. EventBus is registered in onCreate and unregistered in onDestroy so that RefreshMsgEvent
 * can trigger a new message fetch.
 */
package com.obdetia.yyb.ui.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import cn.junhua.android.permission.PermissionAgent
import cn.junhua.android.permission.agent.AgentExecutor
import cn.junhua.android.permission.agent.callback.OnRationaleCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.event.RefreshMsgEvent
import com.obdetia.yyb.ext.showToast
import com.obdetia.yyb.mvp.contract.MainContract
import com.obdetia.yyb.mvp.model.bean.ConfigRes
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.VersionRep
import com.obdetia.yyb.mvp.presenter.MainPresenter
import com.obdetia.yyb.ui.fragment.CategoryFragment
import com.obdetia.yyb.ui.fragment.HomeFragment
import com.obdetia.yyb.ui.fragment.PersonFragment
import com.obdetia.yyb.ui.fragment.PolicyFragmentNew
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.Preference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(), MainContract.View {
    companion object {
        @JvmField
        var isForeground: Boolean = false
    }

    /**
     * Bundle key under which onSaveInstanceState stores mIndex and onCreate reads it back.
     */
    private val BOTTOM_INDEX = "bottom_index"

    /**
     * Tab identifiers that the navigation listener passes to showFragment and that mIndex holds;
     * an index with no branch in showFragment leaves every tab hidden.
     */
    private val FRAGMENT_HOME = 1
    private val FRAGMENT_CATEGORY = 2
    private val FRAGMENT_VIP = 3
    private val FRAGMENT_POLICY = 4
    private val FRAGMENT_PERSON = 5

    /**
     * Starts on the home tab, is replaced from saved state in onCreate, and is overwritten by
     * every showFragment call.
     */
    private var mIndex = FRAGMENT_HOME
    /**
     * Each fragment reference stays null until showFragment creates it or initView finds it again
     * by tag, and onDestroy resets it to null.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mPersonFragment: PersonFragment? = null
    private var mProductFragment: CategoryFragment? = null
    private var mPolicyFragment: PolicyFragmentNew? = null
    /**
     * Badge view inflated into the person navigation item in initView; it is null before then,
     * which is why every access goes through ?.let.
     */
    var tvMsgCount: TextView? = null
    /**
     * Time of the last unconsumed back press, used for the two-second double-press exit.
     */
    private var mExitTime: Long = 0

    /**
     * Each access reads or writes the stored preference, so values survive restarts; an empty
     * customerId is treated everywhere as logged out.
     */
    private var customerId: String by Preference("customer_id", "")
    private var username: String by Preference("username", "")
    private var token: String by Preference("token", "")
    /**
     * Lets onResume request user info only once per activity instance, on the first resume where
     * customerId is non-empty.
     */
    var refreshUser = true
    var clientId = ""
    /**
     * Returning true for the four handled item ids makes the navigation view mark that item
     * selected; any other id returns false and leaves the selection as it was.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.action_home -> {
                showFragment(FRAGMENT_HOME)
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_product -> {
                showFragment(FRAGMENT_CATEGORY)
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_policy -> {
                showFragment(FRAGMENT_POLICY)
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_person -> {
                showFragment(FRAGMENT_PERSON)
                return@OnNavigationItemSelectedListener true
            }
        }

        false
    }


    override fun setNewsList(helpResponseBody: HelpResponseBody) {
        // Assigning through this local delegate stores the current time on every response,
        // including those with a total of zero.
        var lastTime: Long by Preference("msg_count_update_time", 0L)
        lastTime = System.currentTimeMillis()
        // For example, a total of 3 shows the badge with text "3", while a total of 0 hides it and
        // clears its text.
        if (helpResponseBody.total > 0) {
            //显示红点
            tvMsgCount?.let {
                it.visibility = View.VISIBLE
                it.text = helpResponseBody.total.toString()
            }

        } else {
            //隐藏红点
            tvMsgCount?.let {
                it.visibility = View.GONE
                it.text = ""
            }
        }
    }

    /**
     * Delivered on the main thread; it does nothing while no customerId is stored, and otherwise
     * makes the same page-1 request as onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun RefreshMsgEvent(event: RefreshMsgEvent) {
        //首页获取消息列表
        if (customerId.isNotEmpty()) {
            mPresenter?.requestNewsList(1, "")
        }

    }

    /**
     * After these three values are cleared, customerId is empty, so the next onResume hides the
     * badge and skips the user and message requests.
     */
    override fun tokenInvalid() {
        token = ""
        username = ""
        customerId = ""
    }

    override fun showLogoutSuccess(success: Boolean) {

    }

    override fun showUserInfo(bean: UserInfoBody) {
    }

    override fun onResume() {
        super.onResume()
        // refreshUser is reset before the request, so later resumes in the same instance do not
        // fetch the user again.
        if (refreshUser && customerId.isNotEmpty()) {
            refreshUser = false
            mPresenter?.getUserInfo()
        }

        var msgCount: Int by Preference("msg_count", 0)

        // When logged out, the stored message count is reset to 0 and the badge is hidden; when
        // logged in, the unread list is asked for so that the badge shows its count.
        if (customerId.isEmpty()) {
            msgCount = 0

            tvMsgCount?.let {
                it.visibility = View.GONE
                it.text = ""
            }
        } else {
            mPresenter?.requestNewsList(1, "")
        }
        // The foreground flag and the config request are set on every resume, whether or not a
        // user is logged in.
        isForeground = true
        mPresenter?.getConfig()
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun start() {
        // Runtime permission requests only apply from Android M on; older versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions()
        }
    }

    private fun intentPermisstionSetting() {
        PermissionAgent.getInstance().startSettingPage(291)
    }

    private fun requestPermissions() {
        // Storage and camera are requested together; grant and denial are only logged, and the
        // rationale callback continues at once through executor.execute, so no explanation is
        // shown first.
        PermissionAgent.getInstance().requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .onGranted { context, permissions ->
                    Log.d("", "onGranted() called with: permissions = [$permissions]")
                }
                .onDenied { context, permissions ->
                    Log.d("", "onDenied() called with: permissions = [$permissions]")
                    PermissionAgent.getInstance().hasAlwaysDeniedPermission(permissions)
                }
                .onRationale(object : OnRationaleCallback<List<String>> {

                    override fun onRationale(context: Context, permissions: List<String>, executor: AgentExecutor) {
                        executor.execute() // 继续执行下一步。
                        Log.d("", "onRationale() called with: permissions = [$permissions], executor = [$executor]")
                    }
                }).apply()
    }

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initData() {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved tab is read before super.onCreate, so anything super.onCreate triggers already
        // sees it.
        if (savedInstanceState != null) {
            // This runs before super.onCreate, so the base activity's setup, which calls initView,
            // already sees the restored tab.
            mIndex = savedInstanceState.getInt(BOTTOM_INDEX)
        }
        super.onCreate(savedInstanceState)
        // The check keeps the activity from being registered twice, because EventBus throws an
        // exception on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun useEventBus(): Boolean = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving mIndex lets a recreated activity reopen the tab that was showing.
        outState.putInt(BOTTOM_INDEX, mIndex)
    }

    override fun initView() {
        super.initView()
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation)

        // LABELED keeps text labels visible on every item, not only on the selected one.
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED)
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        // Because a parent is passed, inflate attaches the badge layout to the person item and
        // returns that item view, in which the count view is then looked up.
        tvMsgCount = layoutInflater.inflate(R.layout.view_msg_badge, bottomNavigationView.findViewById<ViewGroup>(R.id.action_person)).findViewById(R.id.tv_msg_count)
        // After a recreation the FragmentManager has restored the tabs' fragments under their tags.
        mHomeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment?
        mProductFragment = supportFragmentManager.findFragmentByTag("knowledge") as CategoryFragment?
        mPolicyFragment = supportFragmentManager.findFragmentByTag("project") as PolicyFragmentNew?
        mPersonFragment = supportFragmentManager.findFragmentByTag("person") as PersonFragment?
        showFragment(mIndex)
        // Dots are removed from the app version before it is sent, so "1.2.3" becomes "123"; the
        // answer arrives in setVersion.
        mPresenter?.getVersion(CommonUtil.getAppVersion(this).replace(".","" ))
    }

    private fun showFragment(index: Int) {

        // Hiding all created fragments and then adding or showing one in the same transaction
        // leaves only the chosen tab visible after commit; existing fragments are shown rather
        // than added again, so they keep their state, and the tags must match those initView looks
        // up.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        mIndex = index
        if (index == FRAGMENT_HOME) {
            if (mHomeFragment == null) {
                mHomeFragment = HomeFragment.getInstance()
                transaction.add(R.id.container, mHomeFragment!!, "home")
            } else {
                transaction.show(mHomeFragment!!)
            }
        } else if (index == FRAGMENT_CATEGORY) {
            if (mProductFragment == null) {
                mProductFragment = CategoryFragment.getInstance()
                transaction.add(R.id.container, mProductFragment!!, "knowledge")
            } else {
                transaction.show(mProductFragment!!)
            }

        } else if (index == FRAGMENT_POLICY) {
            if (mPolicyFragment == null) {
                mPolicyFragment = PolicyFragmentNew.instance
                transaction.add(R.id.container, mPolicyFragment!!, "project")
            } else {
                transaction.show(mPolicyFragment!!)
            }

        } else if (index == FRAGMENT_PERSON) {
            if (mPersonFragment == null) {
                mPersonFragment = PersonFragment.getInstance()
                transaction.add(R.id.container, mPersonFragment!!, "person")

            } else {
                transaction.show(mPersonFragment!!)

            }
        }

        transaction.commit()
    }

    private fun hideFragments(transaction: FragmentTransaction) {

        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment!!)
        }

        if (mPersonFragment != null) {
            transaction.hide(mPersonFragment!!)
        }
        if (mProductFragment != null) {
            transaction.hide(mProductFragment!!)
        }
        if (mPolicyFragment != null) {
            transaction.hide(mPolicyFragment!!)
        }
    }

    /**
     * Removing every tab fragment before recreating means the new instance finds none of the tags
     * in initView and builds fresh fragments; commitAllowingStateLoss lets this run even after
     * state has been saved, and any exception is printed before super.recreate still runs.
     */
    override fun recreate() {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            if (mHomeFragment != null) {
                transaction.remove(mHomeFragment!!)
            }
            if (mProductFragment != null) {
                transaction.remove(mProductFragment!!)
            }
            if (mPersonFragment != null) {
                transaction.remove(mPersonFragment!!)
            }
            if (mPolicyFragment != null) {
                transaction.remove(mPolicyFragment!!)
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.recreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment references are dropped so the destroyed instance no longer holds them.
        mHomeFragment = null
        mPersonFragment = null
        mProductFragment = null
        mPolicyFragment = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, for example, presses 1500 ms apart call finish,
            // while presses 2500 ms apart show the tip again and restart the window; the first
            // press always shows the tip, because mExitTime starts at 0.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
                return true
            } else {

                mExitTime = System.currentTimeMillis()
                showToast(this, getString(R.string.exit_tip))
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setVersion(bean: VersionRep) {
        // Only the first row is used, and only when it exists with a non-null appUrl; updateType
        // "1" shows a single-button dialog, any other value adds a decline button, and neither
        // dialog can be cancelled with back.
        if (bean.rows.isNotEmpty() && bean.rows[0].appUrl != null) {
            if (bean.rows[0].updateType.equals("1")) {
                DialogUtil.getMessageDialog(this,  bean.rows[0].versionDesc, "立即升级",DialogInterface.OnClickListener{dialog,which -> intentll(bean.rows[0].appUrl) } ).setCancelable(false).show()
            } else {
                DialogUtil.getConfirmDialog(this, bean.rows[0].versionDesc, "立即升级","暂不升级", DialogInterface.OnClickListener{dialog,which -> intentll(bean.rows[0].appUrl) ; } ).setCancelable(false).show()            }
        }
    }

    /**
     * Opens the URL in a browser and swallows any exception, so a failing update link does not
     * crash the dialog click.
     */
    fun intentll(url: String) {
        try {
            CommonUtil.openBrowser(this,url)
        } catch (e: Exception) {
        }
    }

    override fun setConfig(res: ConfigRes) {
    }
}
