package com.shop.kt.ui.profit

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.user.viewmodel.UserViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.shop.kt.R
import com.shop.kt.base.KtBaseActivity
import com.shop.kt.bean.ContentType
import entity.TitleBarConfig
import kotlinx.coroutines.launch
import kt.databinding.ActivityProfitBinding
import kt.event.EventViewModel
import kt.profit.ProfitTipBinder
import kt.profit.loadData

/** The shop user's income: the totals, the orders of recent periods and the settlement tip. */
@Route(path = "/kt/profit")
class ProfitActivity : KtBaseActivity() {

    lateinit var binding: ActivityProfitBinding
    val userViewModel: UserViewModel by viewModels()
    private val eventViewModel: EventViewModel by viewModels()

    override fun createTitleBarConfig() = TitleBarConfig(R.string.kt_my_profit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfitBinding.inflate(layoutInflater, decorGroup, false)
        setContentView(binding.root)
        binding.refreshLayout.setOnRefreshListener { load() }
        binding.btnWithdraw.setOnClickListener { ARouter.getInstance().build("/kt/withdraw").navigation(this) }
        eventViewModel.fetchContent(ContentType.PROFIT_TIP, ProfitTipBinder(this))
        load()
    }

    private fun load() {
        lifecycleScope.launch { loadData(this@ProfitActivity) }
    }
}
