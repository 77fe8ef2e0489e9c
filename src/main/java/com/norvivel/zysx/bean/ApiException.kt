/*
 * Carries an error code, message and optional payload as a throwable.
 */
package com.norvivel.zysx.bean

class ApiException constructor(var code: Int = 0, var msg: String = "", val data: Any? = null) : Throwable()
