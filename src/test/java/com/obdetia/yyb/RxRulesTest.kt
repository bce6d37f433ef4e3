/*
 * Drives real presenters against the server and checks which view callback each server outcome
 * reaches. Each test attaches new presenters to one shared RecordingView. call fires a request,
 * runs the main looper until a new entry lands in the view's calls list, and returns that first
 * new entry. Tests that need a session log in first through loggedIn, which stores the returned
 * token in preferences, so login must finish before any other request. The transport test reroutes
 * plain HTTP through a closed proxy port and clears those properties afterwards, so later tests
 * connect normally.
 */
package com.obdetia.yyb

import com.obdetia.yyb.app.App
import com.obdetia.yyb.mvp.contract.LoginContract
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.contract.PersonContract
import com.obdetia.yyb.mvp.contract.PolicyContract
import com.obdetia.yyb.mvp.model.bean.CompanyRes
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.LoginData
import com.obdetia.yyb.mvp.model.bean.LpTotalStatusBean
import com.obdetia.yyb.mvp.model.bean.PolicyRes
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.WorkInfoRes
import com.obdetia.yyb.mvp.presenter.LoginPresenter
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.mvp.presenter.PersonPresenter
import com.obdetia.yyb.mvp.presenter.PolicyPresenter
import com.obdetia.yyb.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.ServerSocket

/**
 * The result rules of ext/RxExt.kt (ss and sss), which every data request rests on, and login, through
 * first-commit presenters and models against the backend stand-in started by stubs/server/start.sh.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RxRulesTest {

    /** Records each callback as "name:detail". */
    private class RecordingView : LoginContract.View, PersonContract.View, NewsContract.View, PolicyContract.View {
        /**
         * Only grows; call reads it by index, so entries recorded before a request stay in place
         * and only the new one is picked out.
         */
        val calls = mutableListOf<String>()
        /**
         * Keeps the last successful login so tests can reuse its token; it stays null until
         * loginSuccess fires.
         */
        var login: LoginData? = null
        override fun loginSuccess(data: LoginData) { login = data; calls += "loginSuccess:${data.operId}" }
        /**
         * Records only the claimsKind of each entry, so the success test compares the kinds in
         * their order.
         */
        override fun setLpData(res: List<LpTotalStatusBean>) { calls += "setLpData:${res.map { it.claimsKind }}" }
        /**
         * Reads rows[0] without a guard, so an empty rows list throws here instead of being
         * recorded.
         */
        override fun showUserInfo(bean: UserInfoBody) { calls += "showUserInfo:${bean.rows[0].operId}" }
        override fun setNewsList(helpResponseBody: HelpResponseBody) { calls += "setNewsList" }
        override fun tokenInvalid() { calls += "tokenInvalid" }
        /**
         * showDefaultMsg and showMsg record the same "msg:" prefix, so the tests do not tell these
         * two apart.
         */
        override fun showDefaultMsg(msg: String) { calls += "msg:$msg" }
        override fun showError(errorMsg: String) { calls += "error:$errorMsg" }
        override fun showMsg(msg: String) { calls += "msg:$msg" }
        override fun loginFail() { calls += "loginFail" }
        /**
         * Callbacks left empty record nothing; a request that reaches only one of these would make
         * call time out.
         */
        override fun setWorkInfo(workInfoRes: WorkInfoRes) {}
        override fun showLogoutSuccess(success: Boolean) {}
        override fun setAticleDetail(helpResponseBody: HelpResponseBody) {}
        override fun setCompany(res: CompanyRes) {}
        override fun setPolicy(res: PolicyRes) { calls += "setPolicy" }
        override fun showLoading() {}
        override fun hideLoading() {}
    }

    /**
     * One view serves every presenter in a test, so the callbacks from all of them collect in one
     * list.
     */
    private val view = RecordingView()
    /**
     * Each helper builds a new presenter for every request and attaches the shared view before
     * returning it.
     */
    private fun person() = PersonPresenter().apply { attachView(view) }
    private fun news() = NewsPresenter().apply { attachView(view) }
    private fun policy() = PolicyPresenter().apply { attachView(view) }
    /**
     * Always logs in as test001 with the given password, and passes the third argument empty.
     */
    private fun login(password: String) = LoginPresenter().apply { attachView(view) }.login("test001", password, "")

    /** Runs [request] and returns the first callback it brings. */
    private fun call(request: () -> Unit): String {
        // Taking the size first means only callbacks triggered after this point count.
        val before = view.calls.size
        request()
        // Uses waitFor's default timeout; a request that records nothing fails the test with an
        // AssertionError.
        waitFor { view.calls.size > before }
        // If a request triggers several callbacks, only the first is returned and the later ones
        // stay in calls.
        return view.calls[before]
    }

    /** The session the app keeps after a login (LoginActivity stores these keys). */
    private fun session(token: String) {
        // commit writes synchronously rather than in the background, so the next request already
        // sees the new token.
        Preference.prefs().edit().putString("token", token).putString("customer_id", "test001")
                .putString("username", "test001").commit()
    }

    private fun loggedIn() {
        call { login("123456") }
        // The !! relies on the login having succeeded; a failed login leaves login null and throws
        // here.
        session(view.login!!.token)
    }

    @Test
    fun ret10000_reachesTheSuccessCallback() {
        loggedIn()
        // Both requests reuse the session that loggedIn stored.
        assertEquals("setLpData:[1, 2, 3, 4]", call { person().getLpData() })   // sss
        assertEquals("setNewsList", call { news().requestNewsList(1, "") })     // ss
    }

    @Test
    fun ret10002And10003_reachTokenInvalid() {
        // No token and an unknown one get 10002; the seed's stale session of test001 gets 10003.
        for (token in listOf("", "no-such-token", "expired-test001")) {
            session(token)
            // The token is the assertion message, so a failure names which of the three sessions
            // went wrong.
            assertEquals(token, "tokenInvalid", call { person().getLpData() })
            assertEquals(token, "tokenInvalid", call { news().requestNewsList(1, "") })
        }
    }

    @Test
    fun otherRet_showsTheServersMessage() {
        loggedIn()
        // Both requests run with a valid session, so the message comes from the server's answer,
        // not from a rejected token.
        assertEquals("msg:消息不存在", call { news().changeStatus("M999") })
        assertEquals("msg:保险公司不存在", call { policy().getPolicy(1, "1", "99") })
    }

    @Test
    fun transportError_showsError() {
        loggedIn()
        // Route plain HTTP through a proxy port nobody listens on: every connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "$closedPort")
        try {
            // Only the "error:" prefix and a non-empty rest are checked; the text depends on the
            // transport failure.
            assertTrue(call { news().requestNewsList(1, "") }.matches(Regex("error:.+")))
            assertTrue(call { person().getLpData() }.matches(Regex("error:.+")))
        } finally {
            // Cleared in finally so that a failed assertion does not leave later tests routed
            // through the dead proxy.
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun login_goodPassword_succeedsAndItsTokenIsAccepted() {
        assertEquals("loginSuccess:test001", call { login("123456") })
        session(view.login!!.token)
        // Fetching test001's own info with the new token shows that the server accepts it.
        assertEquals("showUserInfo:test001", call { person().getUserInfo("test001") })
    }

    @Test
    fun login_wrongPassword_showsTheServersMessage() {
        // The first callback for a wrong password is a message, not loginFail.
        assertEquals("msg:账号或密码错误", call { login("654321") })
    }
}
