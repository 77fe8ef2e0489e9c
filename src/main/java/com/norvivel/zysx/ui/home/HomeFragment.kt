/*
 * Runs the home screen, which has a news tab and a shop tab, and adds a reading-reward flow on top
 * of the news articles. When CountdownManager shows a countdown for a logged-in user on article
 * index 1 or 2, the fragment checks how many article tasks remain and starts the countdown. When
 * the countdown is ready, it reports the reading session and keeps the id that comes back. A later
 * event with code 7 claims the reward with that id and reports the result through the saved
 * handler. The fields startTime, dataId, handler and rewardedUrls carry state between these
 * callbacks and handleEvent.
 */
package com.norvivel.zysx.ui.home

import user.UserManager
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norvivel.zysx.base.feeds.ChannelsFragment
import com.norvivel.zysx.bean.ChannelBean
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.utils.ActivityHelper
import com.norvivel.zysx.utils.EventBus
import com.norvivel.zysx.utils.TimeFormatter
import com.norvivel.zysx.viewmodel.PointViewModel
import com.norvivel.zysx.widget.NewsCountdownView
import com.norvivel.zyyd.R
import com.mob.newssdk.NewsPortalFragment
import com.shop.kt.KtFragment
import countdown.CountdownManager
import display.FormatUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@event.BindEventBus
class HomeFragment : ChannelsFragment() {
    /**
     * Epoch seconds, set when a countdown starts and read in onReady as the start of the reading
     * session.
     */
    var startTime: Long = 0L
    private val pointViewModel: PointViewModel by viewModels()
    /**
     * URLs rewarded by this fragment instance, kept in memory only; onShow skips them so a
     * rewarded article gets no new countdown.
     */
    var rewardedUrls: HashSet<String> = HashSet()
    var queryJob: Job? = null
    var rewardJob: Job? = null
    /**
     * Id returned by finishArticle. It is reset to empty at each countdown start, so handleEvent
     * ignores code 7 until a finish has succeeded.
     */
    var dataId: String? = ""
    /**
     * Set in onReady and cleared in onEnd, so a reward result that arrives after the countdown
     * ends is not delivered to anyone.
     */
    var handler: CountdownManager.RewardHandler? = null
    var finishJob:Job? = null//用户完成阅读任务
    private fun configNewsCountDown() {
        // Places the countdown view at the bottom-end corner with 8dp margins.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.BOTTOM).apply {
            setMargins(0, 0, FormatUtils.dp(8), FormatUtils.dp(8))
        }
        CountdownManager.get().attach(
            NewsCountdownView::class.java, lp, object : CountdownManager.Callback {
                override fun onShow(
                    countdown: CountdownManager.Countdown?,
                    publishId: String?,
                    newsUrl: String?,
                    index: Int,
                ) {
                    if (countdown != null && newsUrl != null && UserManager.isLogin() && !rewardedUrls.contains(
                            newsUrl
                        )
                    ) {
                        if (index == 1 || index == 2) {
                            // Cancels any query still running, so repeated onShow calls don't
                            // start the countdown twice.
                            queryJob?.cancel()
                            queryJob = lifecycleScope.launch {
                                val bean = pointViewModel.suspendGetRemainTask()
                                // A null task bean or null article counts as no remaining tasks,
                                // and then no countdown starts.
                                if (bean?.article?.let { it.remaining_count > 0 } == true) {
                                    startTime =
                                        System.currentTimeMillis() / 1000
                                    dataId = ""
                                    countdown.startCountdown(10, 3, 1)
                                }
                            }
                        }
                    }
                }

                override fun onTick(
                    publishId: String?,
                    newsUrl: String?,
                    index: Int,
                ) {
                }

                override fun onReady(
                    rewardHandler: CountdownManager.RewardHandler?,
                    publishId: String?,
                    newsUrl: String?,
                    index: Int,
                    infoBean: Any?,
                ) {
                    if(rewardHandler!=null&& newsUrl!=null) {
                        handler = rewardHandler
                        finishJob?.cancel()
                        finishJob = lifecycleScope.launch {
                            val endTime = System.currentTimeMillis() / 1000
                            // The duration is in seconds: with startTime 1000 and endTime 1015,
                            // formatSeconds gets 15.
                            dataId = pointViewModel.finishArticle(startTime, endTime, TimeFormatter.formatSeconds(endTime-startTime))
                            // On failure the reward is refused at once. On success the handler
                            // stays pending until handleEvent gets code 7 and sends the claim
                            // result.
                            if(dataId.isNullOrEmpty()){
                                rewardHandler.setRewardResult(false, 1)
                            }else{
                                rewardedUrls.add(newsUrl)
                                EventBus.post(EventBean(6))
                                EventBus.post(EventBean(4))
                            }
                        }
                    }
                }

                override fun onUpdate(
                    countdown: CountdownManager.Countdown?,
                    publishId: String?,
                    newsUrl: String?,
                    index: Int,
                ) {
                }

                override fun onEnd(
                    publishId: String?,
                    newsUrl: String?,
                    index: Int,
                ) {
                   // Qualified with the fragment so that it clears the fragment's field from
                   // inside the callback object.
                   this@HomeFragment.handler=null
                }

            })
    }

    companion object {
        const val REWARD_DATA = 1
    }

    /**
     * List order sets the tab indexes: news is 0 and shop is 1, which switchNewsTab and
     * switchShopTab rely on.
     */
    override fun getChannels(): MutableList<ChannelBean> {
        return mutableListOf(
            ChannelBean(R.string.news, NewsPortalFragment.newInstance()),
            ChannelBean(R.string.kt_shop, KtFragment()),
        )
    }

    override fun handleEvent(eventBean: EventBean) {
        super.handleEvent(eventBean)
        when (eventBean.code) {
            7->{
                // With no finished-reading id there is nothing to claim.
                if(dataId.isNullOrEmpty()){
                    return
                }
                rewardJob?.cancel()
                rewardJob = lifecycleScope.launch {
                    val success = pointViewModel.getArticleReward(dataId!!)
                    if(success){
                        EventBus.post(EventBean(4))
                    }
                    // The result goes to the handler whether the claim succeeded or failed.
                    handler?.setRewardResult(success, 1)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so the immersive style returns after other screens change it.
        ActivityHelper.applyImmersive(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollableMode()
        setTabLayoutWrapContentAndCenter()
        setTabPaddingHorizontal(FormatUtils.dp(30))
        configNewsCountDown()
        // Top padding equal to the status bar height keeps the tabs below the status bar in
        // immersive mode.
        view.setPadding(0, ActivityHelper.getStatusBarHeight(), 0, 0)
        view.setBackgroundColor(Color.WHITE)
        // Swiping is off, so pages change only through tab selection.
        viewPager2.isUserInputEnabled = false
    }

    fun switchNewsTab() {
        selectTabByIndex(0)
    }

    fun switchShopTab() {
        selectTabByIndex(1)
    }
}
