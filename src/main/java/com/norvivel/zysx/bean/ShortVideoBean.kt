/*
 * A short video reference that holds only its id, null by default.
 */
package com.norvivel.zysx.bean

data class ShortVideoBean(val id: String? = null)
