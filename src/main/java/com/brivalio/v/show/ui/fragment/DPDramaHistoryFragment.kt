/*
 * Fills a three-column grid with the SDK's watch history. A tap opens the detail fragment in a
 * host activity, with the drama passed as JSON under key_drama. The list view is looked up once in
 * onViewCreated. The history request runs on every onResume and writes into that view when it
 * returns.
 */
package com.brivalio.v.show.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.brivalio.v.show.R
import com.brivalio.v.show.ui.view.DramaHistoryRecycerView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.jingling.mvvm.ui.BaseReplaceFragmentActivity

/** The whole watch history in a grid; an item opens its drama at the episode last watched. */
class DPDramaHistoryFragment : Fragment(R.layout.fragment_dpdrama_history) {
    private lateinit var historyView: DramaHistoryRecycerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.ivHistoryBack).setOnClickListener { requireActivity().finish() }
        historyView = view.findViewById(R.id.rvHistory)
        // Replaces the view's default horizontal row with a three-column grid.
        historyView.layoutManager = GridLayoutManager(context, 3)
        historyView.setOnDpdrameItemPlayListener(object : DramaHistoryRecycerView.OnDpdrameItemPlayListener {
            override fun onItemPlay(item: DPDrama, pos: Int) {
                BaseReplaceFragmentActivity.start(DPDramaDetailFragment(), requireActivity(),
                    bundleOf("key_drama" to GsonUtils.toJson(item)), null)
            }
        })
    }

    // Reloaded on each resume: a drama watched from here moves to the front.
    override fun onResume() {
        super.onResume()
        // Page 1 with Int.MAX_VALUE as the size asks for the whole history in one request. Errors
        // are dropped, and the list shown before stays.
        DPSdk.factory().getDramaHistory(1, Int.MAX_VALUE, object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) {}

            override fun onSuccess(list: List<DPDrama>?, map: Map<String, Any>?) {
                // The answer can arrive after the view is destroyed. view is then null and
                // historyView would point at a dead view, so the update is skipped.
                if (view != null) historyView.setList(list.orEmpty())
            }
        })
    }
}
