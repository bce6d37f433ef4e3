/*
 * Serializable home list group: a kind value paired with Moshi-mapped article rows.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

import java.io.Serializable

data class HomeListBean(
        var kind: Int,
        @Json(name = "rows") var rows: List<ArticalBean>
) : Serializable
