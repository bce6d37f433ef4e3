package com.obdetia.yyb.mvp.model.bean

/** 员工信息 请求数据模型
* */
class WorkInfoRqs(
        var dat: WorkInfoDat
) : BaseRqs()
