/*
 * Hosts a short-video feed inside R.id.container and drives a countdown bar that fills as the
 * viewer watches, turning watch time into a claimable reward. Video callbacks from
 * drawVideoListener decide which id is current and start, pause or resume rewardAnimator. Its
 * progress callback adds to the bar and records each video's remaining countable time in
 * videoTimeMap. When the bar fills, the watch period from startTime to now is reported and the
 * returned dataId is kept. A tap on the bar then claims the reward, and onReward resets the state
 * and starts the next period.
 */
package com.norvivel.zysx.ui.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norvivel.zysx.base.BaseFragment
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.databinding.FragmentVideoBinding
import com.norvivel.zysx.utils.ActivityHelper
import com.norvivel.zysx.utils.EventBus
import com.norvivel.zysx.utils.TimeFormatter
import com.norvivel.zysx.viewmodel.PointViewModel
import com.norvivel.zyyd.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playstate.PlayState
import ext.onClick

class VideoFragment : BaseFragment() {
    companion object {
        const val STATE_INIT = 0
        const val STATE_TO_REWARD = 1
        /**
         * Watch time that fills the whole bar, in the same unit as DURATION_VIDEO, so three full
         * 15000 counts of video fill it once.
         */
        const val PROGRESS_MAX = 45000L

        const val DURATION_VIDEO = 15000L
    }

    lateinit var binding: FragmentVideoBinding
    private val pointViewModel: PointViewModel by viewModels()

    /**
     * Bar value at which the current counting run began; each callback adds this run's increment
     * to it.
     */
    private var lastProgress = 0

    /**
     * STATE_INIT while counting, STATE_TO_REWARD from a full bar until onReward runs, which blocks
     * further counting.
     */
    var videoRewardState = STATE_INIT


    //获取服务器奖励id回调
    private var dataId: String? = null

    var currentId = ""

    var startTime: Long = 0

    /**
     * Remaining countable time per video id, so a rewatched video only counts its unused time and
     * a finished one counts nothing.
     */
    val videoTimeMap = mutableMapOf<String, Long>()

    var fullCountJob: Job? = null

    var currentVideoCountdownTime: Long = 0
    var rewardJob: Job? = null

    private val rewardAnimator = RewardAnimator { progress, totalTime ->
        //计算剩余进度的百分比
        val progressIncrement = (totalTime * 1.0f / PROGRESS_MAX * binding.countdown.max).toInt()
        val newProgress = lastProgress + progressIncrement
        //达到最大值提示
        if (binding.countdown.progress < binding.countdown.max &&
            newProgress >= binding.countdown.max && videoRewardState == STATE_INIT
        ) {
            pause()
            binding.countdown.showFull()
            videoRewardState = STATE_TO_REWARD
            lastProgress = 0
            fullCountJob?.cancel()
            fullCountJob = lifecycleScope.launch {
                val endTime = System.currentTimeMillis() / 1000
                val duration = TimeFormatter.formatSeconds(endTime - startTime)
                // The finishShortVideo result is stored as dataId, which getReward needs before it
                // can claim anything.
                dataId = pointViewModel.finishShortVideo(startTime, endTime, duration)
                if (dataId.isNullOrEmpty()) {
                    onReward(false)
                } else {
                    EventBus.post(EventBean(4))
                }
            }
        } else {
            binding.countdown.progress = newProgress
        }

        //关注每个视频剩余的观看时间
        val diff = currentVideoCountdownTime - totalTime
        videoTimeMap[currentId] = if (diff <= 0) 0 else diff
    }

    private val drawVideoListener = object : com.mob.adsdk.a.h_2 {
        override fun onVideoShow(id: String?, code: Int) {
            if (id.isNullOrEmpty()) return
            if (!videoTimeMap.containsKey(id)) {
                // A first-seen video gets the full DURATION_VIDEO budget.
                videoTimeMap[id] = DURATION_VIDEO
            }
            if (videoRewardState == STATE_INIT) {
                // 切换视频是否重置countdownView
                lastProgress = binding.countdown.progress % binding.countdown.max
            } else {
                lastProgress = 0
            }
            currentVideoCountdownTime = videoTimeMap[id]!!
            currentId = id
            // Counting stops on a switch and restarts only in onVideoStart for this same id.
            rewardAnimator.pause()
        }

        override fun onVideoStart(id: String?, code: Int) {
            if (!id.isNullOrEmpty() && id == currentId && videoRewardState == STATE_INIT) {
                startVideoCountdown()
            }
        }

        override fun onVideoPause(id: String?, code: Int) {
            rewardAnimator.pause()
        }

        override fun onVideoResume(id: String?, code: Int) {
            // Resume is ignored unless PlayState.isActive(); a paused animator resumes, otherwise
            // a fresh countdown starts.
            if (!PlayState.isActive()) return
            if (videoRewardState == STATE_INIT) {
                if (rewardAnimator.isPaused()) {
                    rewardAnimator.resume()
                } else {
                    startVideoCountdown()
                }
            }
        }

        override fun onVideoComplete(id: String?, code: Int) {
            // Only tracked ids are zeroed, so startVideoCountdown later skips a finished video.
            if (!id.isNullOrEmpty() && videoTimeMap.containsKey(id)) {
                rewardAnimator.pause()
                videoTimeMap[id] = 0
            }
        }

        override fun onVideoError(id: String?, code: Int, errorCode: Int) {
        }

        override fun onError(id: String?, code: Int, error: String?) {
        }
    }


    private fun addDrawVideoFragment() {
        val fragment = com.mob.adsdk.a.V().U(
            requireActivity(),
            "df1", drawVideoListener
        )
        // The state-loss-tolerant commit still adds the feed if this runs after state was saved.
        childFragmentManager.beginTransaction().add(R.id.container,fragment).commitAllowingStateLoss()
    }

    private fun checkCountdownView() {
        lifecycleScope.launch {
            //查询视频领取状态
            val shortVideo = pointViewModel.suspendGetRemainTask()?.short_video
            if (shortVideo != null) {
                // 判断视频领取数量
                if (shortVideo.remaining_count == 0) {
                    //强制返回不显示
                    rewardAnimator.reset()
                    binding.countdown.visibility = View.GONE
                    return@launch
                }
                binding.countdown.visibility = View.VISIBLE
                if (!rewardAnimator.isRunning()) { //为暂停状态
                    //重新开始倒计时
                    startVideoCountdown()
                }
            }
        }
    }

    /**
     * 达到最大进度获取奖励
     */
    private fun getReward() {
        // A claim needs PlayState.canReward(), a current video and a full bar awaiting reward;
        // without a dataId it counts as a failure.
        if (!PlayState.canReward() || currentId.isEmpty() || videoRewardState != STATE_TO_REWARD) return
        if (dataId.isNullOrEmpty()) {
            onReward(false)
            return
        }
        rewardJob?.cancel()
        rewardJob = lifecycleScope.launch {
            val rewarded = pointViewModel.getShortVideoReward(dataId!!)
            if (!rewarded) {
                onReward(false)
                return@launch
            }
            val remainTaskWrapperBean = pointViewModel.suspendGetRemainTask()
            onReward(true)
            // Even after a successful claim, the bar is hidden once remaining_count reaches 0,
            // after a 1000 ms delay so the result display can show first.
            if (remainTaskWrapperBean != null && remainTaskWrapperBean.short_video?.remaining_count == 0) {
                //如果达到无法领取，就重置 不领取了 增加间隔动画
                rewardAnimator.reset()
                //等待动画执行 开始隐藏动画
                delay(1000)
                binding.countdown.visibility = View.GONE
            } else {
                binding.countdown.visibility = View.VISIBLE
            }
        }
    }

    private fun initListener() {
        binding.countdown.onClick {
            getReward()
        }

    }

    private fun onReward(success: Boolean) {
        // Counting returns to STATE_INIT with an empty bar, whether the claim succeeded or failed.
        videoRewardState = STATE_INIT
        // The next watch period starts here, after the one just reported.
        startTime = System.currentTimeMillis() / 1000
        binding.countdown.progress = 0
        binding.countdown.showRewardResult(success, 1)
        startVideoCountdown()
    }

    private fun startVideoCountdown() {
        // Counting needs a visible bar, a tracked current id and time left; the animator is given
        // only that remaining time.
        if (binding.countdown.visibility != View.VISIBLE) return
        if (!videoTimeMap.containsKey(currentId)) return
        val videoTime = videoTimeMap[currentId] ?: return
        if (videoTime <= 0L) return
        currentVideoCountdownTime = videoTime
        rewardAnimator.setDuration(videoTime)
        if (PlayState.isActive()) {
            rewardAnimator.start()
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Checks the server quota when the fragment is first shown, hiding the bar or starting the
        // countdown.
        checkCountdownView()
    }

    override fun onResume() {
        super.onResume()
        ActivityHelper.applyImmersive(requireActivity())
        // This is set at the first resume; each settled reward moves it on (onReward).
        if (startTime == 0L) startTime = System.currentTimeMillis() / 1000

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The feed is added before the tap listener is set, and both happen after binding exists
        // in onCreateView.
        addDrawVideoFragment()
        initListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): FrameLayout {
        binding = FragmentVideoBinding.inflate(inflater, container, false)
        return binding.root
    }
}
