/*
 * A notification's title, content and string extras, each of which may be null.
 */
package com.norvivel.zysx.bean

data class NotificationBean(val title: String?, val content: String?, val extras: Map<String, String>?)
