/*
 * A login reply: the token, empty by default, and a nullable user.
 */
package com.norvivel.zysx.bean

data class LoginBean(val token: String = "", val user: UserBean? = null)
