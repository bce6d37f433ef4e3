package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/** 员工信息数据模型
 * */
data class WorkInfo(
         val id: String,
         val workNo: String,
         val name: String
) : Serializable
