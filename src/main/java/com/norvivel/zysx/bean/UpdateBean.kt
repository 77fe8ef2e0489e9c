/*
 * An empty class that declares no properties at all.
 */
package com.norvivel.zysx.bean

class UpdateBean
