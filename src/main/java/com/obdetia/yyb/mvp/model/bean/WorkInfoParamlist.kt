package com.obdetia.yyb.mvp.model.bean

/** 员工信息 请求字段数据模型
 * */
class WorkInfoParamlist {
    /**
     * Non-null String that starts empty until a name is assigned.
     */
    var name = "" //姓名
}
