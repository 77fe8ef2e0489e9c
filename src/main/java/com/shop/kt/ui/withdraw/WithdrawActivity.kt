/*
 * Lets the user enter an amount, checks it against the stored balance and submits a withdrawal.
 * onCreate wires the input, the tip text and the button, then asks for user info; the observer
 * saves the balance and shows it. An event of type 5 starts the attempt: the amount is checked,
 * then the auth status is fetched in a coroutine. A valid status leads to the withdrawal request,
 * and a missing or invalid one opens the bind page. A successful withdrawal shows a dialog,
 * reloads user info and posts event type 7.
 */
package com.shop.kt.ui.withdraw

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.shop.kt.R
import com.shop.kt.base.KtBaseActivity
import com.shop.kt.bean.ContentType
import annotations.BindEventBus
import eventbus.EventBusUtils
import kt.withdraw.WithdrawSuccessDialogBlock
import kt.withdraw.WithdrawClickListener
import kt.withdraw.WithdrawTipBinder
import kt.event.EventViewModel
import kt.databinding.ActivityWithdrawBinding
import kt.dialog.AuthDialogFragment
import kt.user.AuthStatusCallback
import app.user.viewmodel.UserViewModel
import kt.user.WithdrawRequestCallback
import entity.AuthStatus
import model.EventBean
import entity.TitleBarConfig
import entity.UserInfo
import entity.WithdrawResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import util.ActivityUtils
import util.KeyboardUtils
import util.MoneyTextWatcher
import util.PriceFormatter
import ext.ToastUtils
import request.Requests

/**
 * Description: 提现
 */
@Route(path = "/kt/withdraw")
@BindEventBus
class WithdrawActivity : KtBaseActivity() {

    private lateinit var binding:ActivityWithdrawBinding
    private val userViewModel: UserViewModel by viewModels()
    private val eventViewModel: EventViewModel by viewModels()
    private var withdrawJob: Job? = null
    /**
     * Null until the first user info arrives, and the upper-limit check is skipped while it is
     * null; it is compared directly with the amount in cents.
     */
    private var balance:Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWithdrawBinding.inflate(layoutInflater, decorGroup, false)
        setContentView(binding.root)
        binding.etMoney.addTextChangedListener(MoneyTextWatcher(binding.etMoney))
        eventViewModel.fetchContent(ContentType.TEXT, WithdrawTipBinder(this))
        KeyboardUtils.setOnClick(binding.btnWithdraw,WithdrawClickListener(this))
        observeMyInfo()
        userViewModel.getMyInfo()
    }

    private fun observeMyInfo() {
        userViewModel.myInfo.observe(this) {
            applyBalance(it)
        }
    }

    private fun applyBalance(info: UserInfo?) {
        // A null value leaves the previous balance and label unchanged.
        info ?: return
        balance = info.balance
        binding.tvBalance.text = getString(R.string.kt_rmb, PriceFormatter.format(info.balance))
    }

    override fun createTitleBarConfig(): TitleBarConfig {
        return TitleBarConfig(R.string.kt_title_withdraw)
    }

    override fun handleEvent(eventBean: EventBean<*>) {
        super.handleEvent(eventBean)
        when(eventBean.type){
            // Only type 5 is handled here; every other type goes only to the superclass.
            5->{
                attemptWithdraw()
            }
        }
    }

    private fun attemptWithdraw() {
        val input = binding.etMoney.text.toString().trim()
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(R.string.kt_hint_input_money)
            return
        }
        // Text that does not parse counts as 0.0, which then fails the one-hundred-cent minimum;
        // for example, "12.34" gives about 1234.0.
        val money = (input.toDoubleOrNull() ?: 0.0) * 100
        // amount in cents, rounded so floating-point error does not drop a cent
        val amount = (money + 0.5).toInt()
        val currentBalance = balance
        // The balance check runs before the minimum check, so an amount that fails both shows only
        // the balance message.
        if (currentBalance != null && amount > currentBalance){
            ToastUtils.show(getString(R.string.kt_input_money_must_less_than_balance))
            return
        }
        // 100 cents is the minimum, so an entry of 0.99 becomes 99 and is rejected.
        if (amount < 100){
            ToastUtils.show(getString(R.string.kt_input_money_must_greater_than_one))
            return
        }
        // A repeated tap cancels the earlier attempt, so only the latest auth check carries on.
        withdrawJob?.cancel()
        withdrawJob = lifecycleScope.launch {
            // The coroutine is suspended until AuthStatusCallback resumes it with a result.
            val result = suspendCancellableCoroutine<WithdrawResult<*>> {
                Requests.execute(userViewModel, AuthStatusCallback(it))
            }
            when(result){
                is WithdrawResult.Success ->{
                    // No status data opens the bind page with isLastAuthError false, while an
                    // invalid status opens it with true.
                    if (result.data == null){
                        ARouter.getInstance().build("/kt/bindAlipay")
                            .withBoolean("isLastAuthError",false)
                            .navigation()
                        return@launch
                    }
                    if ((result.data as AuthStatus).isValid){
                        requestWithdraw(amount)
                    }else{
                        ARouter.getInstance().build("/kt/bindAlipay")
                            .withBoolean("isLastAuthError",true)
                            .navigation()
                    }
                }
            }
        }
    }

    /**
     * The amount is in cents and is sent as withdrawAmount with the alipay pay type.
     */
    private suspend fun requestWithdraw(amount: Int) {
        val params = mapOf(
            "payType" to "alipay",
            "withdrawAmount" to amount
        )
        when(val result = suspendCancellableCoroutine<WithdrawResult<*>> {
            Requests.execute(userViewModel, WithdrawRequestCallback(params,it))
        }){
            is WithdrawResult.Error ->{
                ToastUtils.show(result.error.errMsg)
            }
            is WithdrawResult.Success ->{
                // The block fills in the builder before it is given to the dialog.
                val block: (AuthDialogFragment.Builder) -> Unit = WithdrawSuccessDialogBlock(result, this)
                val builder = AuthDialogFragment.Builder(this)
                block(builder)
                val dialog = AuthDialogFragment()
                dialog.builder = builder
                // The dialog is added only while the activity is alive; commitAllowingStateLoss
                // lets the commit go through even if the state has already been saved.
                if (ActivityUtils.isAlive(builder.activity)) {
                    builder.activity.supportFragmentManager.beginTransaction()
                        .add(dialog, AuthDialogFragment::class.java.simpleName)
                        .commitAllowingStateLoss()
                }
                // Reloading user info lets the observer show the reduced balance.
                userViewModel.getMyInfo()
                EventBusUtils.post(EventBean(7, null))
            }
        }
    }
}
