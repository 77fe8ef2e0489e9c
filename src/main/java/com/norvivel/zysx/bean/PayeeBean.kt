/*
 * Has no properties at all; its instances carry no data.
 */
package com.norvivel.zysx.bean

class PayeeBean
