/*
 * Suspending fetch of the remaining tasks from the API service, returning the whole response
 * wrapper unchanged.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.RemainTaskWrapperBean
import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.network.ApiManager

/**
 * 获取剩余任务的异步调用操作
 */
internal suspend fun remainTaskCall(): ResponseBean<RemainTaskWrapperBean> {
    return ApiManager.apiService().getRemainingTasks()
}
