/*
 * Initialises app-wide services in onCreate, in this order: the instance behind getContext,
 * activity tracking, ARouter, push, then the shop SDK. The SDK gets one lambda that yields the
 * user id, or null when signed out, and another that opens /app/login on login_event.
 */
package com.norvivel.zysx

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.norvivel.zysx.sdk.push.PushSdk
import com.norvivel.zysx.utils.ActivityHelper
import com.shop.kt.KtSdk
import user.UserManager

class App : Application() {

    companion object {
        lateinit var instance: App

        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        // getContext throws until this line runs, so instance is set before anything that might
        // read it.
        instance = this
        ActivityHelper.register(this)
        ARouter.init(this)
        PushSdk.init()
        KtSdk.init(this, { if (UserManager.isLogin()) UserManager.getUserId().orEmpty() else null }) { context, event, _ ->
            if (event == "login_event") ARouter.getInstance().build("/app/login").navigation(context)
        }
    }
}
