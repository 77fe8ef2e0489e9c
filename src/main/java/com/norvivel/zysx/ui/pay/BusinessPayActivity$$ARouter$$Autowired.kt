/*
 * Sets BusinessPayActivity.bcode from the intent extra of the same name when inject runs; a target
 * of any other type makes the cast throw.
 */
package com.norvivel.zysx.ui.pay

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/** Fills BusinessPayActivity from its intent: "bcode", the business's QR code, as a string. */
class `BusinessPayActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BusinessPayActivity
        // A missing "bcode" extra keeps the field's current value, "" by default.
        substitute.bcode = substitute.intent.getStringExtra("bcode") ?: substitute.bcode
    }

}
