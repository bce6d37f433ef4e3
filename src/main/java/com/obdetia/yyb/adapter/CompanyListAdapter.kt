/*
 * Shows each CompanyInfo's companyName in an item_company_list row. When the library passes a null
 * holder or a null item, nothing is bound for that row.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.CompanyInfo

class CompanyListAdapter(private val context: Context?, datas: List<CompanyInfo>) : BaseQuickAdapter<CompanyInfo, BaseViewHolder>(R.layout.item_company_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: CompanyInfo?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tv_company_name, item.companyName)
        }
    }
}
