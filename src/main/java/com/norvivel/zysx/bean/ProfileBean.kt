/*
 * A profile: avatar, nickname and active_num, all null by default.
 */
package com.norvivel.zysx.bean

data class ProfileBean(val avatar: String? = null, val nickname: String? = null, val active_num: String? = null)
