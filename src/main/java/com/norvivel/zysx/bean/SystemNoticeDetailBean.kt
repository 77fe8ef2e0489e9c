/*
 * An empty class that has no fields or members.
 */
package com.norvivel.zysx.bean

class SystemNoticeDetailBean
