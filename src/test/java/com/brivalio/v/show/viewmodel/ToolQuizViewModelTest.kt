/*
 * Exercises ToolQuizViewModel's quiz calls against the backend started before each test. The calls
 * cover the home page that sets the doubling count and reward interval, question pages, the
 * per-question answer cache, red packet claims and the one-time small red. Each test starts a
 * request, waits with TestSupport.idleUntil for the matching LiveData to fill, and then asserts on
 * the view model's counters or on that LiveData's value. loadHome clears the home LiveData first,
 * so every reload is observed rather than satisfied by an old value.
 */
package com.brivalio.v.show.viewmodel

import com.brivalio.v.show.TestSupport
import com.jingling.common.bean.DatiCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The quiz screen's calls against the backend: home page, questions, red packets, reward threshold. */
@RunWith(RobolectricTestRunner::class)
class ToolQuizViewModelTest {
    private val vm = ToolQuizViewModel()

    @Before
    fun setUp() = TestSupport.startBackend()

    private fun loadHome() {
        vm.getHomePage().value = null
        vm.requestCaigeHomePage()
        TestSupport.idleUntil { vm.getHomePage().value != null }
    }

    @Test
    fun homePageSetsTheCountsAndTheRewardThreshold() {
        // Zeroed first, so the assertion proves that loading the home page sets the count to 8,
        // not the initial value.
        vm.setCgFbNum(0)
        loadHome()
        assertEquals(8, vm.getCgFbNum())
        assertEquals(10, vm.getFbJlTime())
        // Four answers do not reach the threshold and a fifth does, so with these home page values
        // the reward opens at five answers.
        repeat(4) { vm.incrementAnswerCount() }
        assertFalse(vm.canShowReward())
        vm.incrementAnswerCount()
        assertTrue(vm.canShowReward())
        // A count of zero blocks the reward even with enough answers, and after the count is set
        // back to 8, resetting the answer count blocks it again.
        vm.setCgFbNum(0)
        assertFalse(vm.canShowReward())
        vm.setCgFbNum(8)
        vm.resetAnswerCount()
        assertFalse(vm.canShowReward())
    }

    @Test
    fun questionsRefreshThenMoveOnAndReloadTheHomePage() {
        // A refresh with an empty gj_id asks for the current page. The wait also covers the home
        // page, which this call is expected to reload.
        vm.requestCaigeHllkkcgDati(true, "")
        TestSupport.idleUntil { vm.getDatiLiveData().value != null && vm.getHomePage().value != null }
        val first = vm.getDatiLiveData().value!!
        assertEquals(3, first.list.size)
        // Moving on passes the first page's gj_id. The wait compares by identity, so it ends as
        // soon as any new object is posted.
        vm.requestCaigeHllkkcgDati(false, first.gj_id)
        TestSupport.idleUntil { vm.getDatiLiveData().value !== first }
        val next = vm.getDatiLiveData().value!!
        // The next page must hold different question ids from the first page.
        assertNotEquals(first.list.map { it.id }, next.list.map { it.id })

        // the dati cache keeps the answer picked for a question it holds
        vm.updateLastAnswer(next.list[0].id, 1)
        // updateLastAnswer on a question that is not in the cache does nothing, so getDati still
        // gives null.
        assertEquals(null, vm.getDati(next.list[0].id))
        vm.getDatiCache()[next.list[0].id] = DatiCache(next.list[0])
        // Once the question has been put into the cache map directly, the update sticks and
        // getDati shows the new answer.
        vm.updateLastAnswer(next.list[0].id, 2)
        assertEquals(2, vm.getDati(next.list[0].id)!!.lastAnswer)
    }

    @Test
    fun claimingARedAddsToTheBalanceAndLowersTheCount() {
        loadHome()
        // The red info's red_id must equal the companion's redId, which the claim below passes
        // back to the backend.
        vm.requestCaigeRedInfo("1")
        TestSupport.idleUntil { vm.getRedInfo().value != null }
        assertEquals(vm.getRedInfo().value!!.red_id, ToolQuizViewModel.redId)
        val before = vm.getRedInfo().value!!.balance.toDouble()

        // Claiming with the stored id raises the balance and lowers the doubling count from 8 to
        // 7. The home reload then shows that the backend keeps the same 7.
        vm.requestGetCaiGeFbLqRed(ToolQuizViewModel.redId, "1", 10)
        TestSupport.idleUntil { vm.getLqRedInfo().value != null }
        assertTrue(vm.getLqRedInfo().value!!.balance.toDouble() > before)
        assertEquals(7, vm.getCgFbNum())
        loadHome()
        assertEquals(7, vm.getCgFbNum())

        vm.requestGetCaiGeFbLqRed(ToolQuizViewModel.redId, "1", 10) // a red is claimed once
        // The refused second claim comes out through getErrorMessage, not through getLqRedInfo,
        // and it leaves the count at 7.
        TestSupport.idleUntil { vm.getErrorMessage().value != null }
        assertEquals("红包已失效", vm.getErrorMessage().value)
        assertEquals(7, vm.getCgFbNum())
    }

    @Test
    fun smallRedIsGivenOnce() {
        // The first small red pays 0.02. The second call is refused with the backend's message, so
        // the grant happens once per user.
        vm.requestCaigeZqjXiaoeRedNew()
        TestSupport.idleUntil { vm.getSmallRed().value != null }
        assertEquals("0.02", vm.getSmallRed().value!!.money)
        vm.requestCaigeZqjXiaoeRedNew()
        TestSupport.idleUntil { vm.getErrorMessage().value != null }
        assertEquals("小额红包已领取", vm.getErrorMessage().value)
    }
}
