/*
 * Keeps at most ten search keywords, newest first, as one JSON array string under a single
 * preferences key. An in-memory copy is read on first access and replaced on every save.
 */
package cache

import android.content.Context
import com.shop.kt.KtSdk
import org.json.JSONArray

/** The search keywords, newest first, kept in the shop's preferences. */
object SearchHistoryCache {

    private const val MAX = 10
    private var cached: MutableList<String>? = null
    private val prefs get() = KtSdk.get().context.getSharedPreferences("kt_search", Context.MODE_PRIVATE)

    /** The same list on every read; assign it to save it. */
    var history: MutableList<String>
        get() = cached ?: JSONArray(prefs.getString("history", "[]")).let { array ->
            MutableList(array.length()) { array.getString(it) }
        }.also { cached = it }
        set(value) {
            cached = value
            prefs.edit().putString("history", JSONArray(value).toString()).apply()
        }

    fun add(keyword: String) {
        val list = history
        // Removing the keyword first moves a repeat to the front instead of listing it twice: [a,
        // b, c] with add(b) becomes [b, a, c].
        list.remove(keyword)
        list.add(0, keyword)
        // An eleventh distinct keyword pushes the oldest one off the end.
        while (list.size > MAX) list.removeAt(list.lastIndex)
        history = list
    }
}
