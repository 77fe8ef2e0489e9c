/*
 * Fills the preview activity's fields from its launching intent: `list` from the serializable
 * extra "list", and `index` from the int extra "index", which keeps the field's current value when
 * that extra is absent.
 */
package com.norvivel.zysx.ui.preview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PicturePreviewActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PicturePreviewActivity
        substitute.list = substitute.intent.getSerializableExtra("list") as ArrayList<String>?
        substitute.index = substitute.intent.getIntExtra("index", substitute.index)
    }

}
