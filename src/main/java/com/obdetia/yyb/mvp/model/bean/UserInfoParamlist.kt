package com.obdetia.yyb.mvp.model.bean

/**
 * 用户信息请求数据
 */
class UserInfoParamlist(var operId: String)
