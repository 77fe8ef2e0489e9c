/*
 * Lists the saved keywords as tappable rows and hands taps and the Clear button to the host's
 * callbacks; the fragment itself never changes the history.
 */
package kt.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cache.SearchHistoryCache
import com.shop.kt.R
import kt.history.HistoryClearEvent

/** The search history: a tap on a keyword goes to onItemClick, Clear to onClear. */
class SearchHistoryFragment : Fragment() {

    /**
     * No-ops until the host assigns them.
     */
    var onItemClick: (String) -> Unit = {}
    var onClear: (HistoryClearEvent) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kt_fragment_search_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_clear).setOnClickListener { onClear(HistoryClearEvent()) }
        reload()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // When shown again after a hide, it rebuilds the rows so newly saved keywords appear.
        if (!hidden) reload()
    }

    /** Shows the history as it is saved now. */
    fun reload() {
        // Does nothing before the view exists or after it is gone.
        val list = view?.findViewById<LinearLayout>(R.id.layout_history) ?: return
        // All rows are rebuilt, so an emptied history leaves the list empty.
        list.removeAllViews()
        for (keyword in SearchHistoryCache.history) {
            val item = layoutInflater.inflate(R.layout.kt_item_search_history, list, false) as TextView
            item.text = keyword
            item.setOnClickListener { onItemClick(keyword) }
            list.addView(item)
        }
    }
}
