/*
 * One tab: its title string resource and the fragment for its page.
 */
package com.norvivel.zysx.bean

import androidx.fragment.app.Fragment

data class ChannelBean(val titleRes: Int, val fragment: Fragment)
