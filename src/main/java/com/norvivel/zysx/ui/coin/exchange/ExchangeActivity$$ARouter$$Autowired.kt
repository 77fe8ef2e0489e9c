/*
 * Copies intent extras, each under the key matching an ExchangeActivity field, onto that activity
 * whenever inject is called.
 */
package com.norvivel.zysx.ui.coin.exchange

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvivel.zysx.bean.PointBean

/**
 * Fills ExchangeActivity from its intent: "bean" as a serializable PointBean, the three strings
 * and the two booleans. A missing extra keeps the field's current value.
 */
class `ExchangeActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be an ExchangeActivity; any other object makes this cast throw before
        // any field is touched.
        val substitute = target as ExchangeActivity
        val intent = substitute.intent
        // An absent "bean" gives null from getSerializableExtra, so the elvis keeps the current
        // bean; an extra of another serializable type fails the cast.
        substitute.bean = intent.getSerializableExtra("bean") as PointBean? ?: substitute.bean
        substitute.activityTitle = intent.getStringExtra("activityTitle") ?: substitute.activityTitle
        substitute.descTransferOut = intent.getStringExtra("descTransferOut") ?: substitute.descTransferOut
        substitute.type = intent.getStringExtra("type") ?: substitute.type
        // For the booleans the current value is passed as the default, which keeps it when the
        // extra is missing, as the elvis does for the strings.
        substitute.hasRealExchange = intent.getBooleanExtra("hasRealExchange", substitute.hasRealExchange)
        substitute.hasRealSpend = intent.getBooleanExtra("hasRealSpend", substitute.hasRealSpend)
    }

}
