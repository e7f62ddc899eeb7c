/*
 * Both helpers bind to a lifecycle owner, so observation stops by itself when that owner is
 * destroyed. The fragment helper uses the view lifecycle, so it must be called while the fragment
 * has a view.
 */
package com.jingling.common.app

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

/** Sticky LiveData for app events; observers get only non-null values. */
class EventLiveData<T> : MutableLiveData<T>() {

    /** Observes for as long as the fragment's view lives. */
    fun observeInFragment(fragment: Fragment, block: (T) -> Unit) {
        observe(fragment.viewLifecycleOwner) { if (it != null) block(it) }
    }

    fun observeInActivity(activity: AppCompatActivity, block: (T) -> Unit) {
        // Tied to the activity itself, so it lasts until the activity is destroyed.
        observe(activity) { if (it != null) block(it) }
    }
}
