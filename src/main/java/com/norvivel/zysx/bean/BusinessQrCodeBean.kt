/*
 * Holds a business QR code's shop name, which is empty by default.
 */
package com.norvivel.zysx.bean

data class BusinessQrCodeBean(val shop_name: String = "")
