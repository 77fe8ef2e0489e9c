/*
 * Plain holder; tabId is another name for id.
 */
package model

import androidx.fragment.app.Fragment

/** One tab of a tabs fragment: its title, its page and its id. */
class SearchTabItem(val name: String, val fragment: Fragment, val id: String) {
    val tabId get() = id
}
