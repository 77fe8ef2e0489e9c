/*
 * Has no fields or methods; every instance is empty.
 */
package com.norvivel.zysx.bean

class TaskRecordBean
