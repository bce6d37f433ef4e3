package com.obdetia.yyb.utils

import android.content.Context
import android.content.SharedPreferences
import com.obdetia.yyb.app.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property backed by key [name] of the app's one SharedPreferences file, read on every access.
 * Supports String (nullable too), Int, Long, Boolean and Float; works for local variables.
 */
class Preference<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        const val FILE_NAME = "yyb_preferences"

        fun prefs(): SharedPreferences = App.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs()) {
        when (default) {
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs().edit()) {
            when (value) {
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, value as String?)
            }
        }.apply()
    }
}
