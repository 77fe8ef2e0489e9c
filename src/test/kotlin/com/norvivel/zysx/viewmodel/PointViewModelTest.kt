/*
 * Checks the article reward quota through PointViewModel against the test backend. Finishing an
 * article returns an id. The first reward claim for that id succeeds and a second is refused. The
 * remaining count reported by suspendGetRemainTask drops by exactly one.
 */
package com.norvivel.zysx.viewmodel

import harness.awaitMain
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PointViewModelTest {

    @Test
    fun quotaFallsAfterAClaimAndASecondClaimIsRefused() {
        startBackend()
        signIn()
        val vm = PointViewModel()
        val before = awaitMain { vm.suspendGetRemainTask() }!!.article!!.remaining_count
        val id = awaitMain { vm.finishArticle(1_000, 1_030, "30") }!!
        assertTrue(awaitMain { vm.getArticleReward(id) })
        assertFalse(awaitMain { vm.getArticleReward(id) })
        awaitMain { vm.suspendGetRemainTask() }
        assertEquals(before - 1, vm.remainTaskLiveData.value!!.article!!.remaining_count)
    }
}
