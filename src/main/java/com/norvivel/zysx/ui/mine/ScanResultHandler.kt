/*
 * Routes any non-empty scan text, whole, to "/app/businessPay" as the "bcode" extra, starting from
 * the front activity or, when there is none, from the application context.
 */
package com.norvivel.zysx.ui.mine

import com.alibaba.android.arouter.launcher.ARouter
import com.norvivel.zysx.App
import com.norvivel.zysx.utils.ActivityHelper

/**
 * Takes the text of a scanned business code ("qqbl:...") to the business pay screen.
 */
object ScanResultHandler {

    val instance: ScanResultHandler get() = this

    fun handle(text: String?) {
        if (text.isNullOrEmpty()) return
        ARouter.getInstance().build("/app/businessPay")
            .withString("bcode", text)
            .navigation(ActivityHelper.topActivity ?: App.getContext())
    }
}
