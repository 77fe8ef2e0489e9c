/*
 * A captcha: its id and base64_image, both null by default.
 */
package com.norvivel.zysx.bean

data class CaptchaBean(val id: String? = null, val base64_image: String? = null)
