package com.norvivel.zysx.ui.task

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.bean.TaskReceiveFeedsBean
import com.norvivel.zysx.bean.TitleBean
import com.norvivel.zysx.bean.TodayTaskBean
import com.norvivel.zysx.bean.VerifyBean
import com.norvivel.zysx.databinding.ActivityTaskCenterBinding
import com.norvivel.zysx.dialog.showLoadingDialog
import com.norvivel.zysx.manager.PermissionManager
import com.norvivel.zysx.manager.RewardTextFormatter
import com.norvivel.zysx.permission.requestPermissions
import com.norvivel.zysx.sdk.LocationSdk
import com.norvivel.zysx.utils.ResetTimeProvider
import com.norvivel.zysx.utils.WifiInfoHelper
import com.norvivel.zysx.viewmodel.TaskViewModel
import com.norvivel.zyyd.R
import event.BindEventBus
import ext.ToastUtils
import ext.fillZero
import ext.isNotNullOrEmpty
import ext.keep3
import ext.onClick
import ext.toTimeBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import router.ExchangeNavigator

@BindEventBus
@Route(path = "/app/taskCenter")
class TaskCenterActivity : BaseActivity() {
    lateinit var binding: ActivityTaskCenterBinding

    private val taskViewModel: TaskViewModel by viewModels()
    private val fragment: TaskChannelsFragment by lazy { TaskChannelsFragment() }

    private var startTime = 0L
    private var extra = ""

    /**
     * Read once, on first access, so the countdown always starts from the value taken when the
     * view is set up.
     */
    private val remainTime by lazy { ResetTimeProvider.getRemainTime() }

    /**
     * 今日任务
     */
    private var todayTaskBean: TodayTaskBean? = null

    /**
     * 奖励状态
     */
    private var isTodayTaskFinished = false

    /**
     * 是否有红包
     */
    private var hasPackets = false

    /**
     * 任务记录
     */
    private var records: List<TaskReceiveFeedsBean>? = null

    private var rewardVideoJob: Job? = null

    /**
     * 任务按钮计时
     */
    private var isBtnCounting = false

    private var countDownJob: Job? = null

    private var dialog: DialogFragment? = null

    private var job: Job? = null

    private var requestJob: Job? = null

    private var longitude = ""
    private var latitude = ""

    override fun initTitle(): TitleBean {
        return TitleBean(R.string.title_task_center)
    }

    fun initView() {
        binding.refreshLayout.setEnableLoadMore(false)
        resetTaskCountDown()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment)
            .commitNowAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTaskCenterBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        initView()
        getTodayTaskAndTaskRecords()
        initListener()
        startLocation()
    }

    override fun handleEvent(eventBean: EventBean) {
        super.handleEvent(eventBean)
        when (eventBean.code) {
            8 -> {
                // A non-Boolean payload counts as false.
                val isServerAd = eventBean.data as? Boolean ?: false
                if (isServerAd) {
                    rewardVideo("local")
                } else {
                    dialog?.dismissAllowingStateLoss()
                }
            }

            3 -> getTodayTaskAndTaskRecords()

            // 风险验证
            10 -> {
                val bean = eventBean.data as? VerifyBean ?: return
                // Dismiss before replacing the reference, otherwise the old dialog could no longer
                // be dismissed.
                dialog?.dismissAllowingStateLoss()
                dialog = showLoadingDialog(this)
                rewardVideoJob?.cancel()
                rewardVideoJob = lifecycleScope.launch {
                    taskViewModel.postApplyTask(bean.ticket, bean.randstr).let {
                        extra = it
                        if (extra.isEmpty()) {
                            dialog?.dismissAllowingStateLoss()
                            return@launch
                        }
                    }
                    loadRewardVideo()
                }
            }
        }
    }

    private fun resetTaskCountDown() {
        lifecycleScope.launch {
            var countDown = remainTime
            // Stops after showing one second. The label is not updated when the count reaches
            // zero.
            while (countDown >= 1) {
                val (hour, minute, second) = countDown.toTimeBean()
                binding.tvRemainTime.text = getString(
                    R.string.reset_task_after,
                    hour.fillZero(),
                    minute.fillZero(),
                    second.fillZero()
                )
                delay(1000)
                countDown--
            }
        }
    }

    private fun buttonCountDown() {
        // Cancel instead of counting, so a late timer cannot overwrite the "done" or "exchange"
        // button state.
        if (isTodayTaskFinished || !hasPackets) {
            isBtnCounting = false
            countDownJob?.cancel()
            return
        }
        countDownJob?.cancel()
        countDownJob = lifecycleScope.launch {
            var countDown = REWARD_VIDEO_INTERVAL
            // The flags are checked again every second, so the loop stops once the task is
            // finished or no packets are left. Afterwards setState restores the button from the
            // cached data. With an interval of 3, the button shows 3, 2, 1 and is usable again
            // after about 3 s.
            while (countDown >= 1 && !isTodayTaskFinished && hasPackets) {
                isBtnCounting = true
                binding.btnDoTask.isEnabled = false
                binding.btnDoTask.text =
                    getString(R.string.second_stub, countDown)
                delay(1000)
                countDown--
            }
            isBtnCounting = false
            val bean = todayTaskBean ?: return@launch
            val list = records ?: return@launch
            setState(bean, list)
        }
    }

    val recordsLiveData = MutableLiveData<List<TaskReceiveFeedsBean>>()

    private fun getTodayTaskAndTaskRecords() {
        // Cancel the previous load so an older response cannot overwrite newer state.
        requestJob?.cancel()
        requestJob = lifecycleScope.launch {
            // Both requests run at the same time. The state is set only when both succeed, but the
            // records are published even if today's task fails.
            val todayTaskAsync = async {
                taskViewModel.suspendGetTodayTask()
            }
            val recordsAsync = async {
                taskViewModel.suspendGetReceiveList()
            }
            val bean = todayTaskAsync.await()
            val taskList = recordsAsync.await()
            if (bean != null && taskList != null) {
                setState(bean, taskList)
            }
            if (taskList != null) {
                recordsLiveData.value = taskList
            }
            // Called whether or not the requests succeeded, so the pull-to-refresh indicator
            // always stops.
            binding.refreshLayout.finishRefresh()
        }
    }

    private fun setState(todayTaskBean: TodayTaskBean, records: List<TaskReceiveFeedsBean>) {
        this.todayTaskBean = todayTaskBean
        this.records = records
        // An empty record list means "no tasks" rather than "done" once the packets run out.
        val cashOut = records.isNotNullOrEmpty()
        // Percentage as a float, e.g. current 3 of total 10 gives 30f.
        binding.donutProgress.setProgress(todayTaskBean.current * 1.0f / todayTaskBean.total * 100)
        if (todayTaskBean.packets > 0) {
            hasPackets = true
            binding.tvReward.visibility = View.VISIBLE
            binding.tvReward.text = RewardTextFormatter.format(todayTaskBean.total, todayTaskBean.amount.keep3())
            // While the cooldown is running, a refresh must not re-enable the button, or another
            // video could be started before REWARD_VIDEO_INTERVAL seconds have passed.
            if (!isBtnCounting) {
                binding.btnDoTask.isEnabled = true
                binding.btnDoTask.text = getString(R.string.to_finish)
            }
            binding.tvTaskState.text = getString(R.string.status_unfinish)
            binding.tvTaskProgress.text = getString(R.string.slash, todayTaskBean.current, todayTaskBean.total)
        } else {
            hasPackets = false
            binding.tvReward.visibility = View.INVISIBLE
            isBtnCounting = false
            countDownJob?.cancel()
            if (cashOut) {
                isTodayTaskFinished = true
                binding.btnDoTask.isEnabled = false
                binding.btnDoTask.text = getString(R.string.has_done)
                binding.tvTaskState.text = getString(R.string.has_done)
                binding.tvTaskProgress.text = getString(R.string.slash, 0, 0)
            } else {
                binding.btnDoTask.isEnabled = true
                binding.btnDoTask.text = getString(R.string.to_exchange)
                binding.tvTaskState.text = getString(R.string.no_tasks)
                binding.tvTaskProgress.text = getString(R.string.slash, 0, 0)
            }
        }
    }

    private fun initListener() {
        binding.refreshLayout.setOnRefreshListener {
            getTodayTaskAndTaskRecords()
        }
        binding.btnDoTask.onClick {
            doTask()
        }
    }

    private fun doTask() {
        // A finished task ignores taps. With no packets left, the button opens the exchange screen
        // instead.
        if (isTodayTaskFinished) {
            return
        }
        if (!hasPackets) {
            ExchangeNavigator.instance.toExchange()
            return
        }
        recordWifiInfo()
        startTime = System.currentTimeMillis()
        // Only one loading dialog is referenced at a time, and only one apply request is in
        // flight.
        dialog?.dismissAllowingStateLoss()
        dialog = showLoadingDialog(this)
        rewardVideoJob?.cancel()
        rewardVideoJob = lifecycleScope.launch {
            taskViewModel.applyTask().let {
                if (it is ApiResult.Error) {
                    dialog?.dismissAllowingStateLoss()
                    // For 491 the video is not loaded. The event-10 branch later resumes the flow
                    // through postApplyTask with the verification ticket.
                    if (it.exception.code == 491) {
                        ExchangeNavigator.instance.openWebPage("https://wap.app-host.example/verify")
                        return@launch
                    }
                }
                // 申请广告
                extra = (it as? ApiResult.Success)?.data ?: ""
                if (extra.isEmpty()) {
                    dialog?.dismissAllowingStateLoss()
                    return@launch
                }
            }
            loadRewardVideo()
        }
    }

    private fun loadRewardVideo() {
        com.mob.adsdk.a.V().g0(
            this, "rv1", false, extra,
            object : com.mob.adsdk.a.m_2 {
                override fun onError(adsource: String?, code: Int, msg: String?) {
                    // Listed codes are passed to handleAdError, whose event 8 dismisses the dialog
                    // and leaves the cooldown untouched. Other codes show the message with its code
                    // and start the cooldown.
                    if (ERROR_CODES.contains(code)) {
                        ExchangeNavigator.instance.handleAdError()
                    } else {
                        dialog?.dismissAllowingStateLoss()
                        ToastUtils.show("$msg【$code】")
                        buttonCountDown()
                    }
                }

                override fun onAdLoad(adsource: String?) {
                }

                override fun onAdShow(adsource: String?) {
                }

                override fun onAdClick(adsource: String?) {
                }

                override fun onAdClose(adsource: String?) {
                    // A close without an ad source is ignored.
                    if (adsource.isNullOrEmpty()) {
                        return
                    }
                    dialog?.dismissAllowingStateLoss()
                    buttonCountDown()
                }

                override fun onVideoCached(adsource: String?) {
                }

                override fun onVideoComplete(adsource: String?) {
                }

                override fun onReward(adsource: String?) {
                    if (adsource.isNullOrEmpty()) {
                        return
                    }
                    rewardVideo(adsource)
                }
            }
        )
    }

    private fun rewardVideo(adsource: String) {
        job?.cancel()
        job = lifecycleScope.launch {
            taskViewModel.finishTask(extra, adsource).let {
                // extra is cleared once finishTask returns, so each applied value is sent with at
                // most one finish call.
                extra = ""
                dialog?.dismissAllowingStateLoss()
                if (it == null) {
                    return@launch
                }
                // 任务完成
                if (it.finish == 1) {
                    ToastUtils.show(R.string.today_task_finish)
                    getTodayTaskAndTaskRecords()
                    return@launch
                }
            }
            // 刷新奖励状态
            taskViewModel.suspendGetTodayTask()?.let {
                // Skipped if no records have been cached yet.
                val list = records ?: return@let
                setState(it, list)
            }
        }
    }

    private fun startLocation() {
        lifecycleScope.launch {
            requestPermissions(
                this@TaskCenterActivity, "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            )
            val hasPermission = PermissionManager.hasPermissions(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            )
            // Location starts only if both location permissions are held when the request call
            // returns.
            if (hasPermission) {
                locationSdk.start()
            }
        }
    }

    /**
     * Keeps the last fix. A null result leaves the previous coordinates unchanged.
     */
    private val locationSdk = LocationSdk(this) {
        if (it != null) {
            longitude = it.longitude.toString()
            latitude = it.latitude.toString()
        }
    }

    private fun recordWifiInfo() {
        val bssid = WifiInfoHelper.getBssid()
        // Nothing is sent until a first location fix has arrived and a BSSID is available.
        if (longitude.isNotEmpty() && latitude.isNotEmpty() && bssid.isNotEmpty()) {
            taskViewModel.recordWifiInfo(longitude, latitude, bssid)
        }
    }

    companion object {
        // 奖励视频间隔
        const val REWARD_VIDEO_INTERVAL = 3

        private val ERROR_CODES = listOf(-10013, -30001, -30000, -10006, 40003, 6000, 200000)
    }
}
