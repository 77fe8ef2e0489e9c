package com.shop.kt.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import annotations.BindEventBus
import com.shop.kt.R
import model.EventBean
import entity.TitleBarConfig
import eventbus.EventBusUtils

/**
 * A shop screen: a title bar when createTitleBarConfig gives one, over decorGroup, the frame that
 * holds the content view. Marked with BindEventBus, it gets the shop's bus events in handleEvent.
 */
open class KtBaseActivity : AppCompatActivity() {

    var decorGroup: ViewGroup? = null
        private set

    open fun createTitleBarConfig(): TitleBarConfig? = null

    open fun handleEvent(eventBean: EventBean<*>) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.kt_activity_base)
        decorGroup = findViewById(R.id.kt_content)
        val titleBar = findViewById<View>(R.id.kt_title_bar)
        val config = createTitleBarConfig()
        if (config == null) titleBar.visibility = View.GONE
        else findViewById<TextView>(R.id.kt_title).setText(config.titleRes)
        findViewById<View>(R.id.kt_title_back).setOnClickListener { finish() }
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) EventBusUtils.register(this)
    }

    override fun setContentView(view: View) {
        decorGroup!!.run {
            removeAllViews()
            addView(view)
        }
    }

    override fun onDestroy() {
        EventBusUtils.unregister(this)
        super.onDestroy()
    }
}
