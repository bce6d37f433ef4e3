/*
 * Shows one claim record passed in the intent, together with a four-step horizontal timeline of
 * its dates. initData casts the "lpInfo" extra and appends the timeline items to mDataList.
 * initView attaches the lazily built adapter, which shares that list, and copies the record's text
 * fields into the views. The NewsContract callbacks are left empty, so the presenter's results
 * change nothing on this screen.
 */
package com.obdetia.yyb.ui.activity

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.TimeLineAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.LpInfo
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.timeline.OrderStatus
import com.obdetia.yyb.utils.timeline.Orientation
import com.obdetia.yyb.utils.timeline.TimeLineModel
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_lp_detail.*

class LpDetailActivity : BaseMvpActivity<NewsContract.View, NewsContract.Presenter>(),NewsContract.View {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_lp_detail
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun createPresenter(): NewsContract.Presenter {
        return NewsPresenter()
    }

    override fun tokenInvalid() {

    }

    // Passed by reference to TimeLineAdapter, so whatever is added here is what the timeline
    // shows. setDataListItems appends without clearing, so each call adds four more items.
    private val mDataList: MutableList<TimeLineModel> = ArrayList()

    private val linearLayoutManager by lazy {
        // Horizontal and not reversed, so the steps read left to right in the order they were
        // added.
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private val listAdapter: TimeLineAdapter by lazy { TimeLineAdapter(mDataList, Orientation.HORIZONTAL, false) }

    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun start() {
    }

    var lpInfo: LpInfo? = null

    override fun initData() {
        // The cast is to a non-null type, so a missing or wrongly typed extra throws here instead
        // of leaving lpInfo null.
        lpInfo = intent.getSerializableExtra("lpInfo") as LpInfo
        setDataListItems()
    }

    override fun initView() {
        super.initView()

        rv_timeline.layoutManager = linearLayoutManager
        rv_timeline.adapter = listAdapter
        rv_timeline.itemAnimator = DefaultItemAnimator()
        iv_back.setOnClickListener(onClickListener)
        // initDatas does nothing while lpInfo is null, which leaves the layout's own text in
        // place.
        initDatas()
    }

    private fun initDatas() {
        lpInfo?.let {
            tv_bbr_name.text = it.insured
            tv_bbr_idcar.text = it.insuredCardNo
            tv_bbr_phone.text = it.insuredPhone
            tv_bd_num.text = it.policyNumber
            tv_reson.text = it.applyItems
            tv_pf.text = it.claimsDesc
        }
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> this.finish()
            else -> {
            }
        }
    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {
    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {
    }


    // The statuses are fixed whatever dates are present: the first step is COMPLETED, the second
    // ACTIVE, and the last two INACTIVE. The dates come from receiptDate, packDate, applyTime and
    // auditTime, in that order.
    private fun setDataListItems() {
        // Missing or empty dates are shown as blank
        val receiptDate = if (lpInfo != null && !lpInfo!!.receiptDate.isNullOrEmpty()) lpInfo!!.receiptDate else ""
        val packDate = if (lpInfo != null && !lpInfo!!.packDate.isNullOrEmpty()) lpInfo!!.packDate else ""
        val applyTime = if (lpInfo != null && !lpInfo!!.applyTime.isNullOrEmpty()) lpInfo!!.applyTime else ""
        val auditTime = if (lpInfo != null && !lpInfo!!.auditTime.isNullOrEmpty()) lpInfo!!.auditTime else ""
        mDataList.add(TimeLineModel("提交已资料", receiptDate, OrderStatus.COMPLETED))
        mDataList.add(TimeLineModel("初审中", packDate, OrderStatus.ACTIVE))
        mDataList.add(TimeLineModel("复审中", applyTime, OrderStatus.INACTIVE))
        mDataList.add(TimeLineModel("已完成", auditTime, OrderStatus.INACTIVE))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Only logs the tapped position through Logger.d.
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            Logger.d("onItemClickListener position is $position")
        }
    }
}
