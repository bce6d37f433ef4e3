package com.obdetia.yyb.mvp.model.bean

/**
 * All filters start as empty strings, so none of them is null.
 */
class NewsParamlist {
    //客户标识
    var customerId: String = ""
    //消息标识
    var messageId: String = ""
    //阅读状态
    var lookStatus: String = ""
    //推荐状态
    var pushStatus: String = ""
    //消息类型: "1" 个人消息, "2" 系统消息
    var kind: String = ""
}
