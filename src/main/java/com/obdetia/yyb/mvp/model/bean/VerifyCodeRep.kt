package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * Moshi maps the JSON key code onto the property named email.
 */
data class VerifyCodeRep (
        @Json(name = "code")
        val email: String
                          )
