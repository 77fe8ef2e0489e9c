/*
 * An empty class; it has no fields, members or state.
 */
package com.norvivel.zysx.bean

class FansBean
