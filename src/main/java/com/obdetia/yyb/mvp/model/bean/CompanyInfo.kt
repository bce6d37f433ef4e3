/*
 * Holds one company record; most fields are read-only, while companyName and id stay writable.
 */
package com.obdetia.yyb.mvp.model.bean

class CompanyInfo {
    val abbrName: String = ""// 缩写
    val companyId: String = ""
    var companyName: String = ""
    val createId: String = ""
    val createTime: String = ""
    var id: Int = -1
    val linkMan: String = ""
    val linkTel: String = ""
    val logoUrl: String = ""
    val remark: String = ""
    val status: Int = -1
}
