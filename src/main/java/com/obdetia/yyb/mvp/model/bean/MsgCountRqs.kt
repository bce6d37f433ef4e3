package com.obdetia.yyb.mvp.model.bean

//请求消息总数
class MsgCountRqs(dat: MsgCountDat) : BaseRqs() {

    //传递的数据
    var dat: MsgCountDat = dat
}
