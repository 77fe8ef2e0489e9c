/*
 * Declares no fields, so its instances carry no information.
 */
package com.norvivel.zysx.bean

class NormalQrCodeBean
