package kt.search

import cache.SearchHistoryCache
import kt.history.HistoryClearEvent

class HistoryClearLambda(private val owner: SearchHistoryFragment) : (HistoryClearEvent) -> Unit {
    override fun invoke(event: HistoryClearEvent) {
        SearchHistoryCache.history.clear()
        // Writes the emptied history back through the property's delegate.
        SearchHistoryCache.history = SearchHistoryCache.history
        // Reloads after the write-back, so the fragment redraws from the emptied history.
        owner.reload()
    }
}
