/*
 * Reads the boolean extra "isLoginPassword" from a ModifyPasswordActivity's intent into its field
 * when ARouter injection runs.
 */
package com.norvivel.zysx.ui.password

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ModifyPasswordActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ModifyPasswordActivity
    // Passing the field's current value as the default keeps it false when the extra is absent.
    substitute.isLoginPassword=substitute.getIntent().getBooleanExtra("isLoginPassword",substitute.isLoginPassword)
  }
}
