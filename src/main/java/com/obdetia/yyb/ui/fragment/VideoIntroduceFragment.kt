/*
 * Shows one article's introduction: the article passed in through the arguments supplies a title,
 * two counters and HTML body, and a favorite icon mirrors whether the article is saved.
 * getInstance stores the article, initView reads it back, fills the views, loads the body into a
 * WebView that is kept for reuse and asks the presenter for the saved state. The presenter then
 * calls setFavorite, addFavoriteRes or cancelFavoriteRes, which set isFavorite and the icon. The
 * click listener reads isFavorite to pick between adding and cancelling, so the icon and that flag
 * are kept in step.
 */
package com.obdetia.yyb.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.VideoContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalDetailRes
import com.obdetia.yyb.mvp.model.bean.ArticalFavoriteRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.presenter.VideoPresenter
import com.obdetia.yyb.widget.SpaceItemDecoration

class VideoIntroduceFragment : BaseMvpFragment<VideoContract.View, VideoContract.Presenter>(), VideoContract.View {

    /**
     * Holds the argument article read in initView.
     */
    private var articalBean: ArticalBean? = null
    private var pages = 0
    /**
     * Created on the first initWebView call and kept, so later calls reuse the same instance and
     * its settings.
     */
    var webviewProduct: WebView? = null
    private var changePosition = -1
    private val datas: MutableList<ArticalBean> =
        ArrayList()
    private val recyclerViewItemDecoration: SpaceItemDecoration? by lazy {
        activity?.let { SpaceItemDecoration(it) }
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    companion object {
        /**
         * The article is stored under the key "cid", the same key initView reads, so both must
         * match.
         */
        fun getInstance(articalBean: ArticalBean): VideoIntroduceFragment {
            val fragment = VideoIntroduceFragment()
            val bundle = Bundle()
            bundle.putSerializable("cid", articalBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): VideoContract.Presenter {
        return VideoPresenter()
    }

    override fun setCategory(homeMenuResponseBody: HomeMenuResponseBody) {
    }

    override fun setArticalList(articalListRes: ArticalListRes) {

    }

    override fun setArticalDetail(articalDetailRes: ArticalDetailRes) {

    }

    /**
     * State and icon change only when the presenter reports success; on failure both stay as they
     * were, so the next click repeats the same add request.
     */
    override fun addFavoriteRes(isok: Boolean) {
        if (isok) {
            isFavorite = true
            requireView().findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.mipmap.ic_favorite)
        }
    }

    /**
     * Mirrors addFavoriteRes: a failed cancel leaves isFavorite true, so the next click tries to
     * cancel again.
     */
    override fun cancelFavoriteRes(isok: Boolean) {
        if (isok) {
            isFavorite = false
            requireView().findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.mipmap.ic_unfavorite)
        }
    }

    /**
     * A null or empty rows list means not saved; one or more rows means saved.
     */
    override fun setFavorite(articalFavoriteRes: ArticalFavoriteRes) {
        if (articalFavoriteRes.rows.isNullOrEmpty()) {
            isFavorite = false
            requireView().findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.mipmap.ic_unfavorite)
        } else {
            isFavorite = true
            requireView().findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.mipmap.ic_favorite)
        }
    }

    private var isRefresh = true
    private var pageindex = 1

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun tokenInvalid() {
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
    }

    // 是否默认收藏过
    var isFavorite = false;
    /**
     * Set in initView only when the article has a non-empty id; the click listener sends it to the
     * presenter.
     */
    var articleId = ""


    override fun initView(view: View) {
        super.initView(view)
        // Assigned before the branches below, which call showContent or showEmpty on it.
        mLayoutStatusView = requireView().findViewById(R.id.multiple_status_view)
        val articalBean: ArticalBean? = arguments?.getSerializable("cid") as ArticalBean?
        this.articalBean = articalBean
        if (articalBean != null) {
            // The saved-state lookup is requested only when there is an id to look up.
            if(articalBean.articleId.isNullOrEmpty().not()){
                articleId = articalBean.articleId!!
                mPresenter?.getFavorite(articalBean.articleId!!)
            }
            // Title and counters are filled only when there is content; otherwise the empty state
            // is shown and the text views keep their layout values.
            if(articalBean.articleContent.isNullOrEmpty().not()){
                //内容
                mLayoutStatusView?.showContent()
                initWebView(articalBean.articleContent!!)
                requireView().findViewById<TextView>(R.id.tv_title).text = articalBean.articleName
                // Both labels use visitCount, so a count of 12 gives "12人已学" here and "共12课时" on
                // the next line.
                requireView().findViewById<TextView>(R.id.tv_study_num).text = articalBean.visitCount.toString() + "人已学"
                requireView().findViewById<TextView>(R.id.tv_video_num).text = "共" + articalBean.visitCount + "课时"
            }else{
                //空
                mLayoutStatusView?.showEmpty()
            }
        }
        // The listener is registered even when no article was passed.
        requireView().findViewById<ImageView>(R.id.iv_favorite).setOnClickListener(onClickListener)
    }

    /**
     * Until the presenter answers, isFavorite is false, so an early click sends an add request.
     */
    private val onClickListener = View.OnClickListener { view ->
        if(view.id == com.gtjhbx.yiyibao.R.id.iv_favorite){
            if(isFavorite){
                mPresenter?.cancelFavorite(articleId)
            }else{
                mPresenter?.addFavorite(articleId)
            }
        }
    }

    override fun lazyLoad() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_video_introduce
    }

    /**
     * The container is emptied and the reused WebView taken from any earlier parent before it is
     * added again, so it is never attached twice. Any failure while clearing is ignored.
     */
    private fun initWebView(content:String) {
        try {
            requireView().findViewById<LinearLayout>(R.id.ll_content).removeAllViews()
        } catch (e: Exception) {
        }
        // Settings are applied only on first creation; reused WebViews keep them.
        if (webviewProduct == null) {
            webviewProduct = WebView(context!!)
            webviewProduct!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            webviewProduct!!.settings.setBuiltInZoomControls(false)
            webviewProduct!!.settings.setDisplayZoomControls(false)
            // JavaScript is on, so scripts in the article body run.
            webviewProduct!!.settings.setJavaScriptEnabled(true)
            webviewProduct!!.settings.setBuiltInZoomControls(false)
            webviewProduct!!.settings.setDisplayZoomControls(false)
            webviewProduct!!.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
            webviewProduct!!.settings.defaultTextEncodingName = "UTF-8"
            webviewProduct!!.settings.setBlockNetworkImage(false)
        }
        // Content is percent-decoded first, then the listed HTML entities are turned back into
        // markup. For example, "%26lt%3Bp%26gt%3B" decodes to "&lt;p&gt;" and then becomes "<p>".
        val text = Uri.decode(content)
        var html = text.replace("&amp;".toRegex(), "&")
        html = html.replace("&quot;".toRegex(), "\"")
        html = html.replace("&lt;".toRegex(), "<")
        html = html.replace("&gt;".toRegex(), ">")
        html = html.replace("&nbsp;".toRegex(), " ")
        // A new client is attached on every call, replacing the previous one.
        webviewProduct!!.webViewClient = MyWebViewClient()
        // With a null base URL, relative links and images in the body have no base to resolve
        // against.
        webviewProduct!!.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        (webviewProduct!!.parent as? ViewGroup)?.removeView(webviewProduct)
        // The container was emptied at the start, so only this WebView is in it.
        requireView().findViewById<LinearLayout>(R.id.ll_content).addView(webviewProduct)
    }

    /**
     * Every link the page opens is loaded in the same WebView; returning true tells WebView the
     * navigation was handled here.
     */
    private class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }


}
