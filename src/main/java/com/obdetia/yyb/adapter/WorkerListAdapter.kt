/*
 * Shows a staff list where each WorkInfo row displays its name and workNo.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.WorkInfo

/**
 * <p>描述：员工列表<p>
 */
class WorkerListAdapter(private val context: Context?, datas: MutableList<WorkInfo>) : BaseQuickAdapter<WorkInfo, BaseViewHolder>(R.layout.item_worker_list, datas) {
    /**
     * BaseQuickAdapter calls this for each bound row; a null holder or item returns before any
     * text is set.
     */
    override fun convert(helper: BaseViewHolder?, item: WorkInfo?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.tv_workname, item.name)
                .setText(R.id.tv_worknum, item.workNo)
    }

}
