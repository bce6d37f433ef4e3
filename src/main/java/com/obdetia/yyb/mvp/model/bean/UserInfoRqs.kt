package com.obdetia.yyb.mvp.model.bean

/**
 * 用户信息请求
 */
class UserInfoRqs(var dat: UserInfoDat) : BaseRqs()
