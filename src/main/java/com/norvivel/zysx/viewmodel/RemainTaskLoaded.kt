/*
 * Success handler that publishes the loaded task wrapper to the remaining-task LiveData.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.RemainTaskWrapperBean

/**
 * 剩余任务加载成功结果的处理
 */
internal fun PointViewModel.remainTaskLoaded(data: RemainTaskWrapperBean) {
    remainTaskLiveData.value = data
}
