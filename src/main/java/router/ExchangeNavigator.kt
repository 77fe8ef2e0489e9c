/*
 * Navigates from the front activity or, when none is tracked, from the application context. Most
 * screens go through go, which builds an ARouter Postcard for a path, lets the caller add extras
 * and flags, and navigates. openWebPage and toSecurityCenter use plain Android calls instead.
 */
package router

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.norvivel.zysx.App
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.utils.ActivityHelper
import com.norvivel.zysx.utils.EventBus
import com.norvivel.zyyd.R

/**
 * Opens the app's screens by their ARouter routes, from the activity in front. Routes whose
 * screens are not part of this app end at the router.
 */
object ExchangeNavigator {

    /**
     * The object itself, so callers can write ExchangeNavigator.instance.
     */
    val instance: ExchangeNavigator get() = this

    /**
     * Read on every navigation, so it follows whichever activity is in front.
     */
    private val context: Context get() = ActivityHelper.topActivity ?: App.getContext()

    /**
     * extras runs on the Postcard and must return it; the default adds nothing.
     */
    private fun go(path: String, extras: Postcard.() -> Postcard = { this }) {
        ARouter.getInstance().build(path).extras().navigation(context)
    }

    /** A web page, in the browser. */
    fun openWebPage(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from the application context needs a new task.
        if (ActivityHelper.topActivity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The records of a transfer kind: withdraw, mall or g_shop. */
    fun openRecord(kind: String) = go("/app/record") { withString("type", kind) }

    fun openCoin(coinId: Int) = go("/app/coin") { withInt("coinId", coinId) }

    fun toExchange() = go("/app/exchange")

    /** The rewarded video failed: no ad to fall back on, so the waiting screen is dismissed. */
    fun handleAdError() = EventBus.post(EventBean(8, false))

    fun toLogin() = go("/app/login")

    /**
     * Clears the task so that login is the only screen left.
     */
    fun logout() = go("/app/login") { withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }

    fun toPersonalCenter() = go("/app/personalCenter")

    fun toEditProfile() = go("/app/editProfile")

    fun toShare() = go("/app/share")

    fun toCollection() = go("/app/collection")

    fun toSettings() = go("/app/settings")

    /** Lets the user choose which password to change. */
    fun toSecurityCenter() {
        // With no activity in front there is nowhere to show the dialog, so nothing happens.
        val activity = ActivityHelper.topActivity ?: return
        AlertDialog.Builder(activity)
            .setTitle(R.string.security_center)
            .setItems(arrayOf(activity.getString(R.string.title_modify_login_password), activity.getString(R.string.title_modify_deal_password))) { _, which ->
                go("/app/modifyPassword") { withBoolean("isLoginPassword", which == 0) }
            }
            .show()
    }

    fun toAuthCenter() = go("/app/auth")

    fun toTaskCenter() = go("/app/taskCenter")

    fun toSystemNotice() = go("/app/systemNotice")

    fun toDataPacket() = go("/app/dataPacket")

    fun toGame() = go("/app/game")

    fun toNovel() = go("/app/novel")

    fun toStore() = go("/app/store")
}
