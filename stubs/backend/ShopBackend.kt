/*
 * Stand-in for the shop's backend (/kt/...): see BackendServer. Goods (feed per tab, search per
 * platform, sorted and paged), the goods auth a platform asks for, tracking, content and config,
 * and the shop user's account: balance in cents, orders and income, Alipay binding, withdrawals.
 */
package backend

import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate

object ShopBackend {

    private const val PAGE_SIZE = 10

    /** The shop user's balance, in cents. */
    var balance = 0

    /** The bound Alipay account ({account, isValid}), or null when none is bound. */
    var alipay: JsonObject? = null

    /** Platforms whose goods auth the user has granted. */
    val granted = mutableSetOf<String>()

    /** Tracking events received, oldest first. */
    val tracks = mutableListOf<JsonObject>()

    private class Order(val date: LocalDate, val income: Int)

    fun install() {
        val seed = BackendServer.seed("shop-seed.json")
        val goods = seed.getAsJsonArray("goods").map { it.asJsonObject }
        val auths = seed.getAsJsonObject("goodsAuth")
        val content = seed.getAsJsonObject("content")
        val today = LocalDate.now()
        val orders = seed.getAsJsonArray("orders").map {
            val o = it.asJsonObject
            Order(today.minusDays(o.get("daysAgo").asLong), o.get("income").asInt)
        }
        balance = seed.getAsJsonObject("user").get("balance").asInt
        alipay = seed.get("alipay").takeIf { it.isJsonObject }?.asJsonObject
        granted.clear()
        tracks.clear()

        BackendServer.route("GET", "/kt/config") {
            mapOf("homeTabs" to seed.get("homeTabs"), "searchTabs" to seed.get("searchTabs"))
        }
        BackendServer.route("GET", "/kt/content") { call ->
            mapOf("text" to content.get(call.need("type"))?.asString)
        }
        BackendServer.route("POST", "/kt/track") { call ->
            tracks += call.body
            null
        }
        BackendServer.route("GET", "/kt/goods/feed") { call ->
            val tab = call.arg("tabId")
            val list = goods.filter { tab.isNullOrEmpty() || tab == "all" || it.str("category") == tab }
            page(sorted(list, call.arg("rank"), call.arg("order")), call)
        }
        BackendServer.route("GET", "/kt/goods/search") { call ->
            val type = call.need("type")
            if (auths.has(type) && type !in granted) throw Fail(5004, "goods auth needed for $type")
            val keyword = call.arg("keyword").orEmpty()
            val list = goods.filter { it.str("type") == type && it.str("title").contains(keyword, ignoreCase = true) }
            page(sorted(list, call.arg("sort"), call.arg("order")), call)
        }
        BackendServer.route("GET", "/kt/goods/auth") { call ->
            val type = call.need("type")
            auths.getAsJsonObject(type)?.deepCopy()?.apply { addProperty("type", type) } ?: throw Fail(404, "no auth for $type")
        }
        BackendServer.route("POST", "/kt/goods/auth") { call ->
            granted += call.need("type")
            null
        }
        BackendServer.route("GET", "/kt/user/me") { mapOf("balance" to balance) }
        BackendServer.route("GET", "/kt/income/summary") {
            mapOf(
                "totalIncome" to orders.sumOf { it.income },
                "todayIncome" to orders.filter { it.date == today }.sumOf { it.income },
                "monthIncome" to orders.filter { it.date.year == today.year && it.date.month == today.month }.sumOf { it.income }
            )
        }
        BackendServer.route("GET", "/kt/orders/recent") {
            fun stat(from: LocalDate) = orders.filter { !it.date.isBefore(from) }
                .let { mapOf("count" to it.size, "income" to it.sumOf { o -> o.income }) }
            mapOf(
                "todayOrders" to stat(today),
                "weekOrders" to stat(today.with(DayOfWeek.MONDAY)),
                "monthOrders" to stat(today.withDayOfMonth(1)),
                "yearOrders" to stat(today.withDayOfYear(1))
            )
        }
        BackendServer.route("GET", "/kt/alipay/auth") { alipay }
        BackendServer.route("POST", "/kt/withdraw") { call ->
            if (call.need("payType") != "alipay") throw Fail(400, "unknown payType")
            val amount = call.need("withdrawAmount").toDouble().toInt()
            val account = alipay ?: throw Fail(4001, "no Alipay account bound")
            if (!account.get("isValid").asBoolean) throw Fail(4002, "Alipay authorisation expired")
            if (amount < 100) throw Fail(4003, "the least withdrawal is 1.00")
            if (amount > balance) throw Fail(4004, "over the balance")
            balance -= amount
            mapOf("amount" to amount, "balance" to balance, "account" to account.get("account").asString)
        }
    }

    private fun JsonObject.str(name: String) = get(name)?.asString.orEmpty()

    /** Sorts by rank: recommend keeps the listing order, rebate and sale go high to low, price by order. */
    private fun sorted(list: List<JsonObject>, rank: String?, order: String?): List<JsonObject> {
        fun by(field: String) = compareBy<JsonObject> { it.get(field).asInt }
        return when (rank) {
            null, "", "recommend" -> list
            "rebate" -> list.sortedWith(by("feedBack").reversed())
            "sale" -> list.sortedWith(by("saleNum").reversed())
            "price" -> list.sortedWith(if (order == "desc") by("finalPrice").reversed() else by("finalPrice"))
            else -> throw Fail(400, "unknown sort $rank")
        }
    }

    private fun page(list: List<JsonObject>, call: Call): Map<String, Any> {
        val page = call.arg("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val from = ((page - 1) * PAGE_SIZE).coerceAtMost(list.size)
        val to = (from + PAGE_SIZE).coerceAtMost(list.size)
        return mapOf("list" to list.subList(from, to), "hasMore" to (to < list.size))
    }
}
