package com.obdetia.yyb.mvp.model.bean

/**
 * 首页 8 菜单
 */
class HomeMenuRqs(
        var dat: HomeMenuDat
) : BaseRqs()
