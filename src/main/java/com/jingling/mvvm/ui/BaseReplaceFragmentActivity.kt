/*
 * start stores only the fragment's class name and its argument bundle. onCreate rebuilds the
 * fragment through the fragment factory and puts it in the container, so any state on the passed
 * instance outside the bundle does not carry over.
 */
package com.jingling.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivalio.v.show.R

/** Hosts one fragment, named with its arguments in the intent; the launcher gets RESULT_OK back. */
class BaseReplaceFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_fragment)
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            // instantiate needs a public no-argument constructor, and a missing class name throws
            // at the !!.
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, intent.getStringExtra(KEY_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(KEY_ARGS)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_replace_container, fragment)
                .commit()
        }
    }

    override fun finish() {
        // The caller's launcher hears that the page was closed (e.g. the home counts returns).
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    companion object {
        private const val KEY_FRAGMENT = "fragment"
        private const val KEY_ARGS = "args"

        /** Opens [fragment]'s class with [bundle]; through [launcher] when one is given. */
        @JvmStatic
        fun start(fragment: Fragment, activity: Activity, bundle: Bundle, launcher: ActivityResultLauncher<Intent>?) {
            val intent = Intent(activity, BaseReplaceFragmentActivity::class.java)
                .putExtra(KEY_FRAGMENT, fragment.javaClass.name)
                .putExtra(KEY_ARGS, bundle)
            // Without a launcher, the caller gets no result back.
            if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
        }
    }
}
