/*
 * Runs TaskViewModel's apply-and-finish path against the test backend. The day's first applyTask
 * fails with error code 491. postApplyTask with a ticket and rand string returns the extra string
 * that finishTask needs, and finishTask counts the task once.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.manager.TodayTaskStore
import harness.awaitMain
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskViewModelTest {

    @Test
    fun applyNeedsTheRiskCheckThenCompleteCountsOnce() {
        startBackend()
        signIn()
        val vm = TaskViewModel()
        val first = awaitMain { vm.applyTask() }
        assertEquals(491, (first as ApiResult.Error).exception.code)
        val extra = awaitMain { vm.postApplyTask("ticket", "randstr") }
        assertTrue(extra.isNotEmpty())
        assertEquals(0, awaitMain { vm.finishTask(extra, "local") }!!.finish)
        // Finishing with the same extra again gives null, and the count below stays at 1.
        assertNull(awaitMain { vm.finishTask(extra, "local") })
        assertEquals(1, awaitMain { vm.suspendGetTodayTask() }!!.current)
        // TodayTaskStore holds the same count, so suspendGetTodayTask also updates that shared
        // store.
        assertEquals(1, TodayTaskStore.todayTask.value!!.current)
    }
}
