/*
 * Binds an LpInfo to an item_lp_list row. Product name, insured, policyNumber, createdDate, amount
 * and applyItems each go into their own text view exactly as given, with no formatting or
 * conversion.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.LpInfo

class LpListAdapter(private val context: Context?, datas: List<LpInfo>) : BaseQuickAdapter<LpInfo, BaseViewHolder>(R.layout.item_lp_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: LpInfo?) {
        // A null holder or a null item leaves the row unbound. The setText calls are chained
        // because each returns the same holder.
        if (item != null && helper != null) {
            helper.setText(R.id.tv_policy_title, item.productName)
                    .setText(R.id.tv_bbr, item.insured)
                    .setText(com.gtjhbx.yiyibao.R.id.tv_bd_num, item.policyNumber)
                    .setText(R.id.tv_db_time, item.createdDate)
                    .setText(R.id.tv_bf, item.amount)
                    .setText(R.id.tv_company, item.applyItems)
        }
    }
}
