/*
 * Stand-in for the news SDK's portal page (com.mob.newssdk.NewsPortalFragment), which no registry
 * serves: a list of a few local articles. Opening one shows it, with the countdown view the host
 * attached to countdown.CountdownManager over the page; back (or "‹ News") closes it again.
 * The index reported to the callbacks is the page kind: 1 an article, 2 a photo story.
 */
package com.mob.newssdk

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import countdown.CountdownManager

class NewsPortalFragment : Fragment() {

    private class Article(val id: String, val kind: Int, val title: String, val body: String) {
        val url: String get() = "news://article/$id"
    }

    private lateinit var root: FrameLayout
    private var session: CountdownManager.Session? = null
    private val back = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = showList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = FrameLayout(inflater.context)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, back)
        showList()
        return root
    }

    private fun page(vararg lines: TextView) {
        val column = LinearLayout(root.context).apply { orientation = LinearLayout.VERTICAL }
        lines.forEach { column.addView(it) }
        root.removeAllViews()
        root.addView(ScrollView(root.context).apply { addView(column) })
    }

    private fun line(text: String, size: Float, onClick: (() -> Unit)? = null) = TextView(root.context).apply {
        this.text = text
        textSize = size
        setTextColor(Color.DKGRAY)
        setPadding(32, 24, 32, 24)
        onClick?.let { setOnClickListener { it() } }
    }

    private fun showList() {
        closeArticle()
        page(*ARTICLES.map { article -> line(article.title, 17f) { open(article) } }.toTypedArray())
    }

    private fun open(article: Article) {
        page(line("‹ News", 15f) { showList() }, line(article.title, 20f), line(article.body, 16f))
        back.isEnabled = true
        session = CountdownManager.get().open(root, article.id, article.url, article.kind)
    }

    private fun closeArticle() {
        back.isEnabled = false
        session?.close()
        session = null
    }

    override fun onDestroyView() {
        closeArticle()
        super.onDestroyView()
    }

    companion object {
        private val ARTICLES = listOf(
            Article("1001", 1, "City opens its new riverside park",
                "The park runs two kilometres along the water, with cycle paths, a playground and a weekend market."),
            Article("1002", 1, "Rail line adds late-night trains",
                "From next month the last train leaves the central station at one in the morning on Fridays and Saturdays."),
            Article("1003", 2, "In pictures: the spring flower show",
                "Tulips, peonies and a hall of orchids drew record crowds on the opening day."),
            Article("1004", 1, "Library lends tools as well as books",
                "Members can now borrow drills, ladders and sewing machines for up to a week."),
        )

        @JvmStatic
        fun newInstance(): Fragment = NewsPortalFragment()
    }
}
