/*
 * Tests the shop's home feed inside KtFragment and holds helpers the other shop tests share.
 * showShop adds KtFragment to a plain activity. openFromShop taps one of its entries and builds
 * the activity from the intent it started. feed() finds the HomeFeedsFragment two levels down,
 * inside a HomeStubFragment, and loadedFeed waits until that fragment has a view and goods.
 */
package com.shop.kt

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.routes.LostRoutes
import harness.idleUntil
import harness.startBackend
import java.time.Duration
import kt.home.GoodsGridAdapter
import kt.home.HomeFeedsFragment
import kt.home.HomeStubFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the looper, moving the clock on so the refresh header's animations end, until [cond] holds. */
fun settle(cond: () -> Boolean) = idleUntil {
    // Each round moves the clock by 100 ms; the looper runs in idleUntil alone do not move it, so
    // the header's timed steps would never come due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    cond()
}

/** Shows KtFragment in a plain host activity. */
fun showShop(): KtFragment {
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val shop = KtFragment()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, shop).commitNow()
    return shop
}

/** Taps one of KtFragment's entries and starts the screen it asks for. */
fun <A : Activity> openFromShop(entry: Int, screen: Class<A>): A {
    val shop = showShop()
    shop.requireView().findViewById<View>(entry).performClick()
    // The started intent is popped from the host's shadow and used to build the screen, so the
    // screen gets the extras the entry sent.
    return Robolectric.buildActivity(screen, shadowOf(shop.requireActivity()).nextStartedActivity).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class KtFragmentTest {

    private lateinit var shop: KtFragment

    @Before
    fun setUp() {
        startBackend()
        shop = showShop()
    }

    /**
     * Null until both fragment levels exist, so callers poll it inside settle.
     */
    private fun feed(): HomeFeedsFragment? = shop.childFragmentManager.fragments.filterIsInstance<HomeStubFragment>()
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<HomeFeedsFragment>().firstOrNull()

    private fun loadedFeed(): HomeFeedsFragment {
        settle { feed()?.view != null && feed()!!.adapter.data.isNotEmpty() }
        return feed()!!
    }

    @Test
    fun feedShowsTheFirstTabsGoodsAndAnItemOpensTheWebPage() {
        val feed = loadedFeed()
        assertEquals(listOf("精选", "美食", "居家", "数码"), shop.tabs().map { it.name })
        val adapter = feed.adapter as GoodsGridAdapter
        // recommend: the stand-in's listing order, one page of ten
        assertEquals((1001..1010).map { "g$it" }, adapter.data.map { it.goodsId })
        // Row 0 can be bound after the data arrives, so its holder is awaited.
        settle { feed.recyclerView.findViewHolderForAdapterPosition(0) != null }
        val first = feed.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("¥59.90", first.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("10元券", first.findViewById<TextView>(R.id.tv_coupon).text.toString())
        assertEquals(View.VISIBLE, feed.requireView().findViewById<View>(R.id.layout_select).visibility)

        // lost is shared across tests, so it is emptied before the tap and single() sees only this
        // route.
        LostRoutes.lost.clear()
        first.performClick()
        val web = LostRoutes.lost.single()
        assertEquals("/kt/web", web.path)
        assertEquals("https://shop.example/preview/mall/g1001?type=tb", web.extras.getString("url"))
    }

    @Test
    fun priceTogglesAscendingThenDescending() {
        val feed = loadedFeed()
        val priceBar = feed.requireView().findViewById<View>(R.id.layout_price)
        fun prices() = feed.adapter.data.map { it.finalPrice }

        priceBar.performClick()
        // The first click sorts ascending, and the wait ends once the cheapest price, 2590, is
        // first.
        settle { prices().first() == 2590 }
        assertEquals(prices().sorted(), prices())

        priceBar.performClick()
        // A second click flips the order to descending, with 19900 first.
        settle { prices().first() == 19900 }
        assertEquals(prices().sortedDescending(), prices())
    }
}
