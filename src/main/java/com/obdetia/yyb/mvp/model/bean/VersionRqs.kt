package com.obdetia.yyb.mvp.model.bean

/**
 *  版本请求
 *
 */

class VersionRqs(var dat: VersionDat) : BaseRqs()
