/*
 * Declares two top-level singletons that are built when this file's class loads. appEventViewModel
 * carries one-shot jump events, and appState holds the current tab as LiveData.
 */
package com.jingling.common.app

import androidx.lifecycle.MutableLiveData

/** Page jumps asked from anywhere; MainActivity acts on them. */
class AppEventViewModel {
    val jumpPage = EventLiveData<Int>()

    /** Tab of the withdraw page: 0 red paper, 1 gold yuanbao. */
    val jumpTab = EventLiveData<Int>()
}

/** The tab MainActivity shows and the tab a switch came from. */
class AppState {
    val tabSelected = MutableLiveData<Int>()
    val tabSource = MutableLiveData<Int>()
}

val appEventViewModel = AppEventViewModel()

val appState = AppState()
