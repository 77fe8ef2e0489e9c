/*
 * An article reference that holds only its id, null by default.
 */
package com.norvivel.zysx.bean

data class ArticleBean(val id: String? = null)
