/*
 * An empty class with no fields, members or stored data.
 */
package com.norvivel.zysx.bean

class PacketRecordBean
