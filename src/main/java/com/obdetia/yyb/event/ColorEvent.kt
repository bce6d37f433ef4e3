/*
 * An event holding a refresh flag and a colour, which defaults to SettingUtil.getColor().
 */
package com.obdetia.yyb.event

import com.obdetia.yyb.utils.SettingUtil

class ColorEvent(var isRefresh: Boolean, var color: Int = SettingUtil.getColor())
