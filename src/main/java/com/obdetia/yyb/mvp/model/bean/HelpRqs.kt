package com.obdetia.yyb.mvp.model.bean

/**
 * 帮助参数
 */
class HelpRqs(var dat: HelpDat) : BaseRqs()
