/*
 * An empty class that declares neither fields nor methods.
 */
package com.norvivel.zysx.bean

class PlaceOrderBean
