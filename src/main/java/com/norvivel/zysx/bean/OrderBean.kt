/*
 * An empty class; it has no fields and no behaviour.
 */
package com.norvivel.zysx.bean

class OrderBean
