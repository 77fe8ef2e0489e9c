/*
 * Failure handler that sets the remaining-task LiveData to null for observers.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ApiException

/**
 * 剩余任务加载失败结果的处理
 */
internal fun PointViewModel.remainTaskFailed(error: ApiException) {
    remainTaskLiveData.value = null
}
