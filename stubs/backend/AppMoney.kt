/*
 * Stand-in for the app's backend, money routes: balances, daily limits and fees, the market
 * price, exchanges, withdrawals, mall and G-shop transfers, gs-to-gss and business payments.
 * See AppBackend for the state and BackendServer for the server.
 */
package backend

import backend.AppBackend.user
import backend.AppBackend.users
import backend.BackendServer.gson
import backend.BackendServer.route
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

object AppMoney {

    /**
     * One operation type: its daily cap, fee rates, the coin it spends and the coin it buys (0:
     * none) at the price named, and whether it needs an SMS code.
     */
    class Limit(
        val status: Int = 1,
        val amount: Double = 0.0,
        val rate: Double = 0.0,
        val rate2: Double = 0.0,
        val from: Int = 0,
        val to: Int = 0,
        val price: String = "today_price",
        val sms: Boolean = false
    )

    class Business(val qrcode: String = "", val shop_name: String = "", val user_id: String = "")

    private lateinit var limits: Map<String, Limit>
    private lateinit var price: Map<String, Double>
    private lateinit var businesses: List<Business>

    fun install(seed: JsonObject) {
        limits = gson.fromJson(seed["limits"], object : TypeToken<Map<String, Limit>>() {}.type)
        price = gson.fromJson(seed["price"], object : TypeToken<Map<String, Double>>() {}.type)
        businesses = gson.fromJson(seed["businesses"], Array<Business>::class.java).toList()

        route("GET", "/api/assets") { call ->
            user(call).balances.map { (coin, number) -> mapOf("coin_id" to coin, "over_num" to number) }
        }
        route("GET", "/api/daily-limit") { call ->
            val type = call.need("type")
            val limit = limit(type)
            mapOf(
                "status" to limit.status,
                "used" to text(user(call).today().used[type] ?: 0.0),
                "amount" to text(limit.amount),
                "rate" to limit.rate,
                "rate2" to limit.rate2
            )
        }
        route("GET", "/api/custom-market/info") { price }
        route("POST", "/api/assets/withdraw") { call -> move(call, "withdraw", from = call.need("coin_id").toInt()) }
        route("POST", "/api/exchanges") { call ->
            // The exchange type goes in coin_id.
            val type = when (call.need("coin_id")) {
                "1" -> "exchange_1to2"
                "2" -> "exchange_2to1"
                "6" -> "exchange_1to6"
                else -> throw Fail(400, "unknown exchange")
            }
            move(call, type)
        }
        route("POST", "/api/gs-to-gss") { call -> move(call, "exchange_2to6") }
        route("POST", "/api/assets/mall-transfer-check") { call -> move(call, "mall_transfer", commit = false) }
        route("POST", "/api/assets/mall-transfer") { call -> move(call, "mall_transfer") }
        route("POST", "/api/assets/g-shop-transfer-check") { call -> move(call, "g_shop_transfer", commit = false) }
        route("POST", "/api/assets/g-shop-transfer") { call -> move(call, "g_shop_transfer") }
        route("GET", "/api/business/qrcode") { call -> mapOf("shop_name" to business(call.need("key")).shop_name) }
        route("POST", "/api/business/pay") { call ->
            val owner = users.first { it.id == business(call.need("qrcode")).user_id }
            move(call, "business_pay", payee = owner, numberKey = "amount", passwordKey = "trade_password")
        }
    }

    private fun limit(type: String) = limits[type] ?: throw Fail(400, "unknown type: $type")

    /** A code with or without its "qqbl:" scheme. */
    private fun business(code: String) =
        businesses.firstOrNull { it.qrcode.removePrefix("qqbl:") == code.removePrefix("qqbl:") }
            ?: throw Fail(404, "unknown business code")

    /**
     * Checks the type's status, the trade password, the SMS code where the type needs one, the
     * amount, the balance (amount plus fees) and the daily limit; then, unless only checking,
     * moves the amounts.
     */
    private fun move(
        call: Call,
        type: String,
        commit: Boolean = true,
        from: Int? = null,
        payee: AppBackend.User? = null,
        numberKey: String = "number",
        passwordKey: String = "password"
    ): Any? {
        val user = user(call)
        val limit = limit(type)
        if (limit.status != 1) throw Fail(403, "this function is closed")
        if (call.need(passwordKey) != user.trade_password) throw Fail(400, "wrong trade password")
        if (limit.sms && !AppBackend.smsSent(user.phone, call.arg("code"))) throw Fail(400, "wrong SMS code")
        val number = call.need(numberKey).toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail(400, "enter a positive amount")
        val coin = from ?: limit.from
        val balance = user.balances[coin] ?: throw Fail(400, "no such coin")
        val spend = number * (1 + limit.rate + limit.rate2)
        if (spend > balance) throw Fail(400, "over the balance")
        val used = user.today().used[type] ?: 0.0
        if (used + number > limit.amount) throw Fail(400, "over the daily limit")
        if (!commit) return null
        user.balances[coin] = balance - spend
        user.today().used[type] = used + number
        if (limit.to != 0) {
            // Coin 1 is sold at the price, the others bought with it.
            val rate = price.getValue(limit.price)
            user.balances.merge(limit.to, if (coin == 1) number * rate else number / rate, Double::plus)
        }
        payee?.balances?.merge(coin, number, Double::plus)
        return null
    }

    private fun text(number: Double) = if (number % 1 == 0.0) number.toLong().toString() else number.toString()
}
