/*
 * Remaining task counts, with one entry each for article and short_video.
 */
package com.norvivel.zysx.bean

data class RemainTaskWrapperBean(val article: RemainTaskBean? = null, val short_video: RemainTaskBean? = null)

data class RemainTaskBean(val remaining_count: Int = 0)
