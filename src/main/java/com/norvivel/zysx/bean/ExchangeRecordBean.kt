/*
 * Declares no properties, so its instances hold no data at all.
 */
package com.norvivel.zysx.bean

class ExchangeRecordBean
