/*
 * Fills one policy row per PolicyInfo: orderStatus is mapped to a status label, then product,
 * insured person, policy number, order date, amount and company name are written as text.
 * BaseQuickAdapter calls convert for each bound row, and a null holder or item ends the call with
 * nothing set.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.PolicyInfo

class PolicyListAdapter(private val context: Context?, datas: MutableList<PolicyInfo>) : BaseQuickAdapter<PolicyInfo, BaseViewHolder>(R.layout.item_policy_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: PolicyInfo?) {
        item ?: return
        helper ?: return
        // Seven codes map to labels, for example 15 sets "已承保" and 1 sets "等待付款"; any other code
        // leaves the status text unchanged.
        when (item.orderStatus) {
            14 -> {
                helper.setText(R.id.tv_policy_status, "出单中")
            }
            15 -> {
                helper.setText(R.id.tv_policy_status, "已承保")
            }
            16 -> {
                helper.setText(R.id.tv_policy_status, "出单失败")
            }
            1 -> {
                helper.setText(R.id.tv_policy_status, "等待付款")
            }
            19 -> {
                helper.setText(R.id.tv_policy_status, "已撤保")
            }
            21 -> {
                helper.setText(R.id.tv_policy_status, "保障中")
            }
            22 -> {
                helper.setText(R.id.tv_policy_status, "已失效")
            }
        }
        helper.setText(R.id.tv_policy_title, item.productName)
                .setText(R.id.tv_bbr, item.insuredName)
                .setText(com.gtjhbx.yiyibao.R.id.tv_bd_num, item.policyNumber)
                .setText(R.id.tv_db_time, item.orderDate)//注意后台数据格式
                .setText(R.id.tv_bf, item.amount.toString())
                .setText(R.id.tv_company, item.companyName)
    }

}
