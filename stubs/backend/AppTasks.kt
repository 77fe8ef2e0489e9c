/*
 * Stand-in for the app's backend, task routes: today's task with its risk check, apply and
 * complete, the packets received, the reading and watching quotas with their records and claims,
 * and the location/Wi-Fi reports. See AppBackend for the state and BackendServer for the server.
 */
package backend

import backend.AppBackend.user
import backend.BackendServer.gson
import backend.BackendServer.route
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

object AppTasks {

    /** Today's task: videos per packet, packets per day, and what a packet pays in which coin. */
    class TaskRule(val total: Int = 1, val packets: Int = 0, val amount: Double = 0.0, val coin: Int = 1)

    /** A reading or watching reward: claims per day, and what a claim pays in which coin. */
    class RecordRule(val quota: Int = 0, val reward: Double = 0.0, val coin: Int = 1)

    private lateinit var task: TaskRule
    private lateinit var rules: Map<String, RecordRule>
    private var nextId = 0

    fun install(seed: JsonObject) {
        task = gson.fromJson(seed["task"], TaskRule::class.java)
        rules = gson.fromJson(seed["records"], object : TypeToken<Map<String, RecordRule>>() {}.type)
        nextId = 0

        route("GET", "/gvtask/packet/today") { call ->
            val day = user(call).today()
            val left = task.packets - day.packetsDone
            mapOf(
                "current" to day.current,
                "total" to task.total,
                "amount" to task.amount,
                "packets" to left,
                "finish" to if (left > 0) 0 else 1
            )
        }
        route("GET", "/gvtask/packet/receive") { call ->
            val page = call.arg("page")?.toIntOrNull() ?: 1
            val limit = call.arg("limit")?.toIntOrNull() ?: 10
            user(call).packets.asReversed().drop((page - 1) * limit).take(limit)
        }
        route("GET", "/gvtask/task/apply") { call -> apply(user(call)) }
        route("POST", "/gvtask/task/apply") { call ->
            val user = user(call)
            call.need("ticket")
            call.need("randstr")
            user.today().verified = true
            apply(user)
        }
        route("POST", "/gvtask/task/complete") { call ->
            val user = user(call)
            if (!user.pending.remove(call.need("extra"))) throw Fail(400, "no such task")
            call.need("ad_id")
            val day = user.today()
            day.current++
            var finish = 0
            if (day.current >= task.total) {
                day.packetsDone++
                user.balances.merge(task.coin, task.amount, Double::plus)
                user.packets += mapOf("amount" to task.amount, "coin_id" to task.coin, "created_at" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                finish = 1
                if (day.packetsDone < task.packets) day.current = 0
            }
            mapOf("finish" to finish)
        }
        route("POST", "/api/face/assists") { call ->
            user(call).assists += mapOf("lnt" to call.arg("lnt"), "lat" to call.arg("lat"), "wifynm" to call.arg("wifynm"))
            null
        }
        route("GET", "/api/tasks/all-remaining") { call ->
            val user = user(call)
            rules.keys.associateWith { mapOf("remaining_count" to remaining(user, it)) }
        }
        for ((kind, path) in mapOf("article" to "short-article-records", "short_video" to "short-video-records")) {
            route("POST", "/api/tasks/$path") { call ->
                val user = user(call)
                call.need("start_time")
                call.need("end_time")
                if (remaining(user, kind) <= 0) throw Fail(400, "no rewards left today")
                val id = "${++nextId}"
                user.records[id] = kind
                mapOf("id" to id)
            }
            route("POST", "/api/tasks/$path/{id}") { call ->
                val user = user(call)
                val id = call.need("id")
                if (user.records[id] != kind) throw Fail(404, "no such record")
                if (id in user.claimed) throw Fail(400, "already claimed")
                if (remaining(user, kind) <= 0) throw Fail(400, "no rewards left today")
                val rule = rules.getValue(kind)
                user.claimed += id
                user.today().claimed.merge(kind, 1, Int::plus)
                user.balances.merge(rule.coin, rule.reward, Double::plus)
                null
            }
        }
    }

    /** Hands out an extra token, or refuses: the task is done, or the risk check (491) is due. */
    private fun apply(user: AppBackend.User): String {
        val day = user.today()
        if (day.packetsDone >= task.packets) throw Fail(400, "today's task is done")
        if (!day.verified) throw Fail(491, "verification needed")
        val extra = UUID.randomUUID().toString()
        user.pending += extra
        return extra
    }

    private fun remaining(user: AppBackend.User, kind: String) =
        rules.getValue(kind).quota - (user.today().claimed[kind] ?: 0)
}
