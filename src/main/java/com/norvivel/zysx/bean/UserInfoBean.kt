/*
 * A reply that wraps the user, which is null by default.
 */
package com.norvivel.zysx.bean

data class UserInfoBean(val user: UserBean? = null)
