/*
 * Declares no properties, so its instances hold no state.
 */
package com.norvivel.zysx.bean

class SystemNoticeBean
