/*
 * Holds a HomeFeedsFragment built from the same "bean" tab argument and adds it to R.id.container
 * only when BaseLazyFragment calls lazyLoad.
 */
package kt.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.shop.kt.R
import com.shop.kt.bean.config.HomeTabBean
import kt.base.BaseLazyFragment

class HomeStubFragment : BaseLazyFragment() {
    private val tabBean by lazy {
        arguments?.getParcelable<HomeTabBean>("bean")
    }

    private val feedsFragment by lazy {
        HomeFeedsFragment.newInstance(tabBean)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Commits synchronously and allows state loss; the lazy feedsFragment keeps a single
        // instance.
        childFragmentManager.beginTransaction()
            .add(R.id.container, feedsFragment)
            .commitNowAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kt_fragment_home_stub, container, false)
    }
}
