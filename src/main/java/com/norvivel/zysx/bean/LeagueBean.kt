/*
 * Declares an empty class with no fields and no behaviour.
 */
package com.norvivel.zysx.bean

class LeagueBean
