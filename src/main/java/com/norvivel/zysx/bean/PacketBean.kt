/*
 * Declares an empty class; its instances hold no state.
 */
package com.norvivel.zysx.bean

class PacketBean
