package com.obdetia.yyb.utils

import androidx.core.content.ContextCompat
import com.obdetia.yyb.R
import com.obdetia.yyb.app.App

/**
 * Theme settings, stored next to the other preferences. Nothing writes them yet, so the colour is
 * colorPrimary and night mode is off.
 */
object SettingUtil {

    private const val COLOR_KEY = "color"
    private const val NIGHT_MODE_KEY = "night_mode"

    fun getColor(): Int = Preference.prefs().getInt(COLOR_KEY, ContextCompat.getColor(App.instance, R.color.colorPrimary))

    fun getIsNightMode(): Boolean = Preference.prefs().getBoolean(NIGHT_MODE_KEY, false)
}
