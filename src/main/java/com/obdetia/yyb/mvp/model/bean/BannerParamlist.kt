package com.obdetia.yyb.mvp.model.bean

/**
 * Which carousel to list: 1 home, 2 splash picture, 3 first-run guide pages.
 */
class BannerParamlist(var position: Int)
