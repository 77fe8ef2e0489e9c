/*
 * Holds a single nullable status flag for a collect reply.
 */
package com.norvivel.zysx.bean

data class CollectGssBean(val status: Boolean? = null)
