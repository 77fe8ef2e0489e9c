package com.norvivel.zysx

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.norvivel.zysx.sdk.push.PushSdk
import com.norvivel.zysx.utils.ActivityHelper

class App : Application() {

    companion object {
        lateinit var instance: App

        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        ActivityHelper.register(this)
        ARouter.init(this)
        PushSdk.init()
    }
}
