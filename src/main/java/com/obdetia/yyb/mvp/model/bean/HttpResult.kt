/*
 * Generic Moshi envelope whose dat field holds the typed payload T.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class HttpResult<T>(@Json(name = "dat") var dat: T) : BaseBean()
