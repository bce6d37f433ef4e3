package com.obdetia.yyb.app

import android.app.Application
import cn.junhua.android.permission.PermissionAgent
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        PermissionAgent.init(this)
        // Cleared first: tests create a new App per test in one process, and Logger is static.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }
}
