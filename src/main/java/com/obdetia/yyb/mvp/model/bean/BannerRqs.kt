/*
 * Request that sends a BannerDat as dat alongside the shared BaseRqs fields.
 */
package com.obdetia.yyb.mvp.model.bean

class BannerRqs(var dat: BannerDat) : BaseRqs()
