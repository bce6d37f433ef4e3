/*
 * Holds one integral exchange rule, with every field kept as a String.
 */
package com.obdetia.yyb.mvp.model.bean

data class IntegralChangeRuleRes (
    val changecoin: String,
    val coin: String,
    val desc: String,
    val isvisable: String,
    val title: String,
    val kind: String
)
