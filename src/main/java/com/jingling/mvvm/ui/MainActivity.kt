/*
 * onCreate finds or adds the home fragment by tag, so a recreated activity reuses the restored
 * fragment, and it picks up a restored withdraw page the same way. A jumpPage of the withdraw
 * index builds a fresh withdraw page from jumpTab and selects the withdraw tab. Every tabSelected
 * change then hides one page and shows the other.
 */
package com.jingling.mvvm.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivalio.v.show.R
import com.brivalio.v.show.ui.fragment.DPDramaVideoFragment2
import com.brivalio.v.show.ui.fragment.RedPaperDialogFragment
import com.jingling.common.app.appEventViewModel
import com.jingling.common.app.appState
import com.jingling.common.helper.PageHelper

/**
 * The launcher: the drama home, and the withdraw page once a jump asks for it.
 * appState.tabSelected switches between the two.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var homePage: Fragment
    private var withdrawPage: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val fm = supportFragmentManager
        homePage = fm.findFragmentByTag(TAG_HOME) ?: DPDramaVideoFragment2().also {
            fm.beginTransaction().add(R.id.fl_main_container, it, TAG_HOME).commit()
        }
        withdrawPage = fm.findFragmentByTag(TAG_WITHDRAW)

        appEventViewModel.jumpPage.observeInActivity(this) { page ->
            if (page == PageHelper.withdrawPage()) {
                // The detail page sets jumpTab right after jumpPage: read it once both are set.
                Handler(Looper.getMainLooper()).post {
                    // jumpTab 0 or unset gives type 1; jumpTab 1 gives type 2.
                    addWithdrawPage((appEventViewModel.jumpTab.value ?: 0) + 1)
                    appState.tabSelected.value = PageHelper.withdrawPage()
                }
            }
        }
        // LiveData replays the current selection once the activity starts, so a restored tab is
        // shown again.
        appState.tabSelected.observe(this) { showTab(it) }
    }

    /** Puts a withdraw page of [type] (1 red paper, 2 gold yuanbao) in place of the old one. */
    private fun addWithdrawPage(type: Int): Fragment {
        val page = RedPaperDialogFragment.newInstance(type)
        supportFragmentManager.beginTransaction().apply {
            // Only one withdraw page exists at a time: the old one is removed in the same
            // transaction that adds the new one.
            withdrawPage?.let { remove(it) }
            add(R.id.fl_main_container, page, TAG_WITHDRAW)
        }.commit()
        withdrawPage = page
        return page
    }

    /** Shows the home or the withdraw page. */
    private fun showTab(tab: Int?) {
        val toWithdraw = tab == PageHelper.withdrawPage()
        // The home's balance selects the withdraw tab before any jump: that opens the red paper page.
        val withdraw = withdrawPage ?: if (toWithdraw) addWithdrawPage(1) else return
        supportFragmentManager.beginTransaction()
            .hide(if (toWithdraw) homePage else withdraw)
            .show(if (toWithdraw) withdraw else homePage)
            .commit()
    }

    companion object {
        private const val TAG_HOME = "home"
        private const val TAG_WITHDRAW = "withdraw"
    }
}
