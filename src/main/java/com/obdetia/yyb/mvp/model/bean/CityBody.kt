/*
 * Holds one city entry: codes, name, numeric id, kind, parent id and status.
 */
package com.obdetia.yyb.mvp.model.bean

data class CityBody(
    val cityCode: String,
    val cityId: String,
    val cityName: String,
    val id: Int,
    val kind: Int,
    val parentId: String,
    val status: Int
)
