/*
 * Holds one process-wide today-task value: writers set todayTask, while readers observe
 * todayTaskLiveData, a read-only view of the same object.
 */
package com.norvivel.zysx.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvivel.zysx.bean.TodayTaskBean

/**
 * Today's task, shared by the task center and the Mine tab's red point.
 */
object TodayTaskStore {

    val instance: TodayTaskStore get() = this

    val todayTask = MutableLiveData<TodayTaskBean>()

    val todayTaskLiveData: LiveData<TodayTaskBean> get() = todayTask
}
