/*
 * An empty class with no fields, members or state.
 */
package com.norvivel.zysx.bean

class WithdrawRecordBean
