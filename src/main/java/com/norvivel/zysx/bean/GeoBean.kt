/*
 * An empty class that declares no properties and carries nothing.
 */
package com.norvivel.zysx.bean

class GeoBean
