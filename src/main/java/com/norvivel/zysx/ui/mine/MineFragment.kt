/*
 * Builds the "mine" screen: a pull-to-refresh header that shows either the logged-in user's
 * avatar, nickname and activity count or a login prompt, above two four-column grids of entries
 * that open other screens. loadData asks UserViewModel and TaskViewModel to fetch, but only when
 * logged in. The user-info LiveData stops the refresh and redraws the header, while the shared
 * TodayTaskStore LiveData sets the badge count on the task-center cell. Event-bus events and
 * lazyLoad trigger the same fetches, and onResume redraws the header from UserManager's cached
 * state. Scanning and the store entry each request a permission inside lifecycleScope before
 * opening their screen.
 */
package com.norvivel.zysx.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import event.BindEventBus
import com.norvivel.zyyd.R
import com.norvivel.zysx.base.BaseFragment
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.bean.MineItemBean
import com.norvivel.zysx.databinding.FragmentMineBinding
import com.norvivel.zysx.manager.PermissionManager
import com.norvivel.zysx.manager.TodayTaskStore
import com.norvivel.zysx.sdk.push.PushSdk
import com.norvivel.zysx.ui.main.MainActivity
import com.norvivel.zysx.ui.qrcode.CustomCaptureActivity
import com.norvivel.zysx.utils.ActivityHelper
import com.norvivel.zysx.viewmodel.TaskViewModel
import com.norvivel.zysx.viewmodel.UserViewModel
import ext.ToastUtils
import util.loadAvatar
import router.ExchangeNavigator
import kotlinx.coroutines.launch
import user.UserManager

/**
 * The annotation registers the fragment with the event bus so that handleEvent receives EventBean
 * codes.
 */
@BindEventBus
class MineFragment : BaseFragment() {
    private val taskViewModel: TaskViewModel by viewModels()
    /**
     * Both adapters are created on first use and filled in initView; the service list order must
     * match the click positions in initListener and taskCenterPosition.
     */
    private val serviceAdapter: MineAdapter by lazy { MineAdapter() }
    private val cooperationAdapter: MineAdapter by lazy { MineAdapter() }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentMineBinding
    private val userViewModel: UserViewModel by viewModels()

    // 任务中心在分类中的 position
    private val taskCenterPosition = 3

    /**
     * Inflates without attaching to the container and stores the binding before returning its
     * root.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = FragmentMineBinding.inflate(inflater, container, false).also { binding = it }.root

    /**
     * initView must run before observeLiveData, because the task observer indexes
     * serviceAdapter.data and needs the list already filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        observeLiveData()
    }

    /**
     * Redraws the header on every resume, so a login or logout done on another screen shows up
     * without a network fetch.
     */
    override fun onResume() {
        super.onResume()
        ActivityHelper.instance.setTopActivity(requireActivity())
        setUserView()
    }

    /**
     * Data is fetched when BaseFragment calls lazyLoad, not in onViewCreated.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        loadData()
    }

    /**
     * Code 3 refetches only today's task, code 1 reloads both user info and task (only if logged
     * in), and all other codes are ignored.
     */
    override fun handleEvent(eventBean: EventBean) {
        super.handleEvent(eventBean)
        when (eventBean.code) {
            3 -> {
                // 收到任务中心有更新，刷新任务信息
                taskViewModel.getTodayTask()
            }

            1 -> {
                loadData()
            }
        }
    }

    private fun initView() {
        // Only pull-to-refresh is used; there is no paging.
        binding.layoutRefresh.setEnableLoadMore(false)
        initServiceRecyclerView()
        initCooperationRecyclerView()
        setUserView()
        if ("".isEmpty()) {
            binding.tvVersionTag.visibility = View.GONE
        } else {
            binding.tvVersionTag.visibility = View.VISIBLE
            binding.tvVersionTag.text = ""
        }
    }

    /**
     * Eight entries; index 3 is the task center, matching taskCenterPosition and click branch 3.
     */
    private fun initServiceRecyclerView() {
        val itemList = mutableListOf<MineItemBean>()
        itemList.add(MineItemBean(R.mipmap.ic_store, R.string.my_store))
        itemList.add(MineItemBean(R.mipmap.ic_security, R.string.security_center))
        itemList.add(MineItemBean(R.mipmap.ic_auth, R.string.auth_center))
        itemList.add(MineItemBean(R.mipmap.ic_task, R.string.task_center))
        itemList.add(MineItemBean(R.mipmap.ic_system_notice, R.string.system_notice))
        itemList.add(MineItemBean(R.mipmap.ic_feedback, R.string.to_feedback))
        itemList.add(MineItemBean(R.mipmap.ic_personal_center, R.string.personal_center))
        itemList.add(MineItemBean(R.mipmap.ic_data_packet, R.string.my_data_packet))
        serviceAdapter.setNewInstance(itemList)
        binding.recyclerView.setAdapter(serviceAdapter)
        // Four spans, so the eight entries fill two rows.
        binding.recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 4))
    }

    /**
     * Twelve entries in three rows of four; only positions 0 to 2 lead anywhere, and the rest show
     * a not-available toast.
     */
    private fun initCooperationRecyclerView() {
        val itemList = mutableListOf<MineItemBean>()
        itemList.add(MineItemBean(R.mipmap.ic_mine_game, R.string.mine_game))
        itemList.add(MineItemBean(R.mipmap.ic_mine_novel, R.string.mine_novel))
        itemList.add(MineItemBean(R.mipmap.ic_mine_shop, R.string.mine_shop))
        itemList.add(MineItemBean(R.mipmap.ic_mine_travel, R.string.mine_travel))
        itemList.add(MineItemBean(R.mipmap.ic_mine_journey, R.string.mine_journey))
        itemList.add(MineItemBean(R.mipmap.ic_mine_chat, R.string.mine_chat))
        itemList.add(MineItemBean(R.mipmap.ic_mine_video, R.string.mine_video))
        itemList.add(MineItemBean(R.mipmap.ic_mine_life, R.string.mine_life))
        itemList.add(MineItemBean(R.mipmap.ic_mine_welfare, R.string.mine_welfare))
        itemList.add(MineItemBean(R.mipmap.ic_mine_digital_economy, R.string.mine_digital_economy))
        itemList.add(MineItemBean(R.mipmap.ic_mine_token, R.string.mine_token))
        itemList.add(MineItemBean(R.mipmap.ic_mine_healthy, R.string.mine_healthy))
        cooperationAdapter.setNewInstance(itemList)
        binding.recyclerViewCooperation.setAdapter(cooperationAdapter)
        binding.recyclerViewCooperation.setLayoutManager(GridLayoutManager(requireContext(), 4))
    }

    private fun initListener() {
        // setUserView disables refresh while logged out, so a pull cannot start that loadData
        // would never finish.
        binding.layoutRefresh.setOnRefreshListener { loadData() }

        binding.layoutLogin.setOnClickListener { ExchangeNavigator.instance.toLogin() }

        binding.ivHeader.setOnClickListener { ExchangeNavigator.instance.toPersonalCenter() }

        binding.tvNickname.setOnClickListener { ExchangeNavigator.instance.toEditProfile() }

        binding.layoutActivity.setOnClickListener { ExchangeNavigator.instance.openWebPage("https://doc.company.example/active-intro.html") }

        // Scanning needs a login; a logged-out user is sent to login and no permission is
        // requested.
        binding.ivScan.setOnClickListener {
            if (!UserManager.instance.isLogin()) {
                ExchangeNavigator.instance.toLogin()
                return@setOnClickListener
            }
            startScanQrCode()
        }

        binding.ivShare.setOnClickListener { ExchangeNavigator.instance.toShare() }

        binding.ivCollection.setOnClickListener { ExchangeNavigator.instance.toCollection() }

        binding.ivSetting.setOnClickListener { ExchangeNavigator.instance.toSettings() }

        // Positions follow the list order in initServiceRecyclerView, so reordering that list
        // means changing this when as well.
        serviceAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> startStore()
                1 -> ExchangeNavigator.instance.toSecurityCenter()
                2 -> ExchangeNavigator.instance.toAuthCenter()
                3 -> ExchangeNavigator.instance.toTaskCenter()
                4 -> ExchangeNavigator.instance.toSystemNotice()
                // Feedback opens a customer-service web page.
                5 -> ExchangeNavigator.instance.openWebPage("https://qiyukf.com/client?k=YOUR_QIYU_APP_KEY&wp=1")
                6 -> ExchangeNavigator.instance.toPersonalCenter()
                7 -> ExchangeNavigator.instance.toDataPacket()
            }
        }

        cooperationAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> ExchangeNavigator.instance.toGame()
                1 -> ExchangeNavigator.instance.toNovel()
                // Assumes the host activity is MainActivity; any other host throws
                // ClassCastException here.
                2 -> (requireActivity() as MainActivity).switchShopTab()

                3, 4, 5, 6, 7, 8, 9, 10, 11 -> {
                    ToastUtils.show(R.string.not_available_yet)
                }
            }
        }
    }

    /**
     * While logged out nothing is requested, so neither observer fires from this call.
     */
    private fun loadData() {
        if (UserManager.instance.isLogin()) {
            userViewModel.getUserInfo()
            taskViewModel.getTodayTask()
        }
    }


    private fun observeLiveData() {
        // finishRefresh runs before the null check, so the spinner stops even when the result is
        // null.
        userViewModel.userInfoLiveData.observe(viewLifecycleOwner) { userInfoBean ->
            binding.layoutRefresh.finishRefresh()
            if (userInfoBean == null) return@observe
            setUserView()
            bindPushId()
        }

        // The badge shows packets while finish is 0; for example, finish 0 with packets 5 shows 5,
        // and any other finish value clears it to 0.
        TodayTaskStore.instance.todayTaskLiveData.observe(viewLifecycleOwner) { taskBean ->
            if (taskBean == null) return@observe
            // 判断当前是否还有未完成任务
            // 更新小红点
            setTaskCenterRedPoint(if (taskBean.finish == 0) taskBean.packets else 0)
        }
    }

    /**
     * Writes the count into the bean at index 3 and redraws only that cell; the adapter must
     * already hold at least four items.
     */
    private fun setTaskCenterRedPoint(count: Int) {
        val itemBean = serviceAdapter.data[taskCenterPosition]
        itemBean.count = count
        serviceAdapter.notifyItemChanged(taskCenterPosition)
    }


    @SuppressLint("SetTextI18n")
    private fun setUserView() {
        val userManager = UserManager.instance
        if (userManager.isLogin()) {
            binding.layoutRefresh.setEnableRefresh(true)
            binding.layoutUserInfo.visibility = View.VISIBLE
            binding.layoutLogin.visibility = View.GONE
            userManager.getUserInfo().user?.profile?.let {
                binding.ivHeader.loadAvatar(it.avatar)
                binding.tvNickname.text = it.nickname
                binding.tvActivity.text = it.active_num
            }
        } else {
            // 未登录时隐藏小红点
            binding.layoutRefresh.setEnableRefresh(false)
            binding.layoutUserInfo.visibility = View.GONE
            binding.layoutLogin.visibility = View.VISIBLE
            setTaskCenterRedPoint(0)
        }
    }

    // 绑定推送id
    private fun bindPushId() {
        // Binds only a non-empty registration id that differs from the stored user id.
        val pushId = PushSdk.getRegistrationId()
        if (!pushId.isNullOrEmpty() && pushId != UserManager.instance.getUserId()) {
            userViewModel.bindPushId(pushId)
        }
    }

    /**
     * Registered as a field initializer, because the Activity Result API needs registration before
     * the fragment starts. Only RESULT_OK results are passed on, and the scan string may be null.
     */
    private val qrCodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        ScanResultHandler.instance.handle(result.data?.getStringExtra(com.king.zxing.CameraScan.SCAN_RESULT))
    }

    /**
     * The capture screen opens only from the camera-permission callback, and the coroutine is tied
     * to the fragment's lifecycle.
     */
    private fun startScanQrCode() {
        lifecycleScope.launch {
            PermissionManager.instance.requestCameraPermission(requireActivity()) {
                qrCodeLauncher.launch(Intent(context, CustomCaptureActivity::class.java))
            }
        }
    }

    /**
     * The store needs a login first, then location permission before navigating.
     */
    private fun startStore() {
        if (!UserManager.instance.isLogin()) {
            ExchangeNavigator.instance.toLogin()
            return
        }

        lifecycleScope.launch {
            PermissionManager.instance.requestLocationPermission(requireActivity()) {
                ExchangeNavigator.instance.toStore()
            }
        }
    }

}
