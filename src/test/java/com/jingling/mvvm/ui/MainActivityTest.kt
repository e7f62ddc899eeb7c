/*
 * Drives MainActivity's page switching through the app-wide appState.tabSelected and the
 * appEventViewModel jumpPage and jumpTab LiveData, and checks which fragments are shown or hidden.
 * The home DPDramaVideoFragment2 starts visible and no RedPaperDialogFragment exists yet.
 * Selecting the withdraw page adds one with TYPE 1. A jump with tab 1 then replaces it with a new
 * one of TYPE 2 and writes tabSelected.
 */
package com.jingling.mvvm.ui

import com.brivalio.v.show.TestSupport
import com.brivalio.v.show.ui.fragment.DPDramaVideoFragment2
import com.brivalio.v.show.ui.fragment.RedPaperDialogFragment
import com.jingling.common.app.appEventViewModel
import com.jingling.common.app.appState
import com.jingling.common.helper.PageHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun reset() {
        // The app-wide LiveData are sticky: leave no jump for the next test's MainActivity.
        appEventViewModel.jumpPage.value = null
        appEventViewModel.jumpTab.value = null
        appState.tabSelected.value = null
    }

    /**
     * Withdraw pages are the RedPaperDialogFragment instances currently in the fragment manager;
     * the two kinds are told apart by their TYPE argument.
     */
    private fun MainActivity.withdrawPages() =
        supportFragmentManager.fragments.filterIsInstance<RedPaperDialogFragment>()

    @Test
    fun tabSelectedSwitchesPagesAndAJumpShowsTheWithdrawPageOfItsTab() {
        val main = TestSupport.launchMain().get()
        // single() fails the test if the home fragment is missing or has been added twice.
        val home = main.supportFragmentManager.fragments.filterIsInstance<DPDramaVideoFragment2>().single()
        assertTrue(home.isVisible)
        assertTrue(main.withdrawPages().isEmpty())

        // The home's balance selects the withdraw tab: the red paper page (type 1) opens.
        home.switchTab(PageHelper.withdrawPage())
        // Switching does not finish at once, so the test waits for the home fragment to be hidden
        // before it looks for the withdraw page.
        TestSupport.idleUntil { home.isHidden }
        val redPaper = main.withdrawPages().single()
        assertEquals(1, redPaper.requireArguments().getInt("TYPE"))
        assertTrue(redPaper.isVisible)

        home.switchTab(PageHelper.homePage())
        TestSupport.idleUntil { home.isVisible }
        // Going back hides the red paper page rather than removing it, and the same instance stays
        // in the manager.
        assertTrue(redPaper.isHidden)

        // As the detail page does: the page first, then the tab (1 = gold yuanbao, type 2).
        appEventViewModel.jumpPage.value = PageHelper.withdrawPage()
        appEventViewModel.jumpTab.value = 1
        // The wait ends only when the TYPE 1 instance is gone, so the jump replaces that page
        // instead of hiding it.
        TestSupport.idleUntil { home.isHidden && main.withdrawPages().none { it === redPaper } }
        val yuanbao = main.withdrawPages().single()
        assertEquals(2, yuanbao.requireArguments().getInt("TYPE"))
        assertFalse(yuanbao.isHidden)
        // The jump also writes the withdraw page into tabSelected, so the tab state matches what
        // is shown.
        assertEquals(PageHelper.withdrawPage(), appState.tabSelected.value)

        // Setting tabSelected directly brings home back and hides the TYPE 2 page without removing
        // it.
        appState.tabSelected.value = PageHelper.homePage()
        TestSupport.idleUntil { home.isVisible }
        assertTrue(yuanbao.isHidden)
    }
}
