package kt.base

import androidx.fragment.app.Fragment

/** A page that builds its content when first shown: lazyLoad runs once, at the first onResume. */
open class BaseLazyFragment : Fragment() {

    private var loaded = false

    open fun lazyLoad() {
        loaded = true
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) lazyLoad()
    }
}
