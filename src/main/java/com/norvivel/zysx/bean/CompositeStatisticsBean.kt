/*
 * An empty class with no fields; its instances carry no data.
 */
package com.norvivel.zysx.bean

class CompositeStatisticsBean
