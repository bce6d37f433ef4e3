/*
 * Wraps the data query body in a request that extends BaseRqs.
 */
package com.obdetia.yyb.mvp.model.bean

class DataRqs(var dat: DataDat) : BaseRqs()
