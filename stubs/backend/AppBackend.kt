/*
 * Stand-in for the app's backend (/api/... and /gvtask/...): see BackendServer. This file holds
 * the state seeded from app-seed.json, the accounts and the sessions; AppMoney and AppTasks serve
 * the money and task routes on the same state.
 */
package backend

import backend.BackendServer.route
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.random.Random

object AppBackend {

    /** A user as the seed gives it, plus what the app sets later. */
    class User(
        val id: String = "",
        val phone: String = "",
        var password: String = "",
        var trade_password: String = "",
        val nickname: String = "",
        val avatar: String = "",
        val active_num: String = "",
        val balances: MutableMap<Int, Double> = mutableMapOf()
    ) {
        var pushId = ""
        var realName: Map<String, String>? = null
        val assists = mutableListOf<Map<String, String?>>()
        /** Task packets received, oldest first. */
        val packets = mutableListOf<Map<String, Any>>()
        /** Reading and watching records: id to kind; and the ids already claimed. */
        val records = mutableMapOf<String, String>()
        val claimed = mutableSetOf<String>()
        /** The extra tokens that task apply handed out and complete has not used yet. */
        val pending = mutableSetOf<String>()
        private val days = mutableMapOf<String, Day>()

        /** Today's counters; a new day starts from zero. */
        fun today(): Day = days.getOrPut(LocalDate.now().toString()) { Day() }
    }

    /** One user's counters for one day. */
    class Day {
        /** Amounts moved per operation type, and rewards claimed per record kind. */
        val used = mutableMapOf<String, Double>()
        val claimed = mutableMapOf<String, Int>()
        var current = 0
        var packetsDone = 0
        var verified = false
    }

    lateinit var users: List<User>
    private val sessions = mutableMapOf<String, String>()
    private val captchas = mutableMapOf<String, String>()
    /** SMS codes by phone, then by type. */
    private val smsCodes = mutableMapOf<String, MutableMap<Int, String>>()
    private val lastCodes = mutableMapOf<String, String>()

    /** The last SMS code "sent" to this phone, or null. */
    fun lastSms(phone: String): String? = synchronized(BackendServer) { lastCodes[phone] }

    fun install() {
        val seed = BackendServer.seed("app-seed.json")
        users = BackendServer.gson.fromJson(seed["users"], Array<User>::class.java).toList()
        sessions.clear()
        captchas.clear()
        smsCodes.clear()
        lastCodes.clear()
        AppMoney.install(seed)
        AppTasks.install(seed)

        route("POST", "/api/password-login") { call ->
            val user = users.firstOrNull { it.phone == call.need("phone") } ?: throw Fail(400, "no account for this phone")
            if (user.password != call.need("password")) throw Fail(400, "wrong password")
            val token = UUID.randomUUID().toString()
            sessions[token] = user.id
            mapOf("token" to token, "user" to userJson(user))
        }
        route("GET", "/api/me") { call -> mapOf("user" to userJson(user(call))) }
        route("POST", "/api/captcha") {
            val id = UUID.randomUUID().toString()
            val code = (1..4).map { Random.nextInt(10) }.joinToString("")
            captchas[id] = code
            mapOf("id" to id, "base64_image" to "data:image/png;base64," + Base64.getEncoder().encodeToString(png(code)))
        }
        route("POST", "/api/sms") { call ->
            val phone = call.need("phone")
            val type = call.need("type").toInt()
            val captchaId = call.arg("captcha_id").orEmpty()
            // Without a session (the forgotten password) the image code stands in for it.
            if (type == 3 && users.none { it.phone == phone }) throw Fail(400, "no account for this phone")
            if (type == 3 || captchaId.isNotEmpty()) {
                if (captchas[captchaId] != call.arg("captcha_code")) throw Fail(400, "wrong image code")
                captchas.remove(captchaId)
            } else {
                user(call)
            }
            val code = "%06d".format(Random.nextInt(1_000_000))
            smsCodes.getOrPut(phone) { mutableMapOf() }[type] = code
            lastCodes[phone] = code
            null
        }
        route("PUT", "/api/forget-password") { call ->
            val user = users.firstOrNull { it.phone == call.need("phone") } ?: throw Fail(400, "no account for this phone")
            useSms(user.phone, 3, call.need("code"))
            user.password = call.need("password")
            null
        }
        route("PUT", "/api/user/login-password") { call ->
            val user = user(call)
            useSms(user.phone, 4, call.need("code"))
            user.password = call.need("password")
            null
        }
        route("PUT", "/api/user/trade-password") { call ->
            val user = user(call)
            useSms(user.phone, 5, call.need("code"))
            user.trade_password = call.need("password")
            null
        }
        route("POST", "/api/user/bind-push-id") { call ->
            user(call).pushId = call.need("push_id")
            null
        }
        route("POST", "/api/face/v3/recognition") { call ->
            val user = user(call)
            val name = call.need("name")
            val idNumber = call.need("id_number")
            if (!idNumber.matches(Regex("\\d{17}[\\dXx]"))) throw Fail(400, "invalid ID number")
            user.realName = mapOf("name" to name, "id_number" to idNumber)
            null
        }
    }

    /** The user of the call's session; refuses a call without one. */
    fun user(call: Call): User =
        users.firstOrNull { it.id == sessions[call.token] } ?: throw Fail(401, "please log in")

    /** True when the code is one "sent" to this phone, of any type. */
    fun smsSent(phone: String, code: String?): Boolean =
        !code.isNullOrEmpty() && smsCodes[phone]?.containsValue(code) == true

    /** Checks the code of this type sent to the phone and uses it up. */
    private fun useSms(phone: String, type: Int, code: String) {
        if (smsCodes[phone]?.get(type) != code) throw Fail(400, "wrong SMS code")
        smsCodes[phone]?.remove(type)
    }

    private fun userJson(user: User) = mapOf(
        "id" to user.id,
        "profile" to mapOf("avatar" to user.avatar, "nickname" to user.nickname, "active_num" to user.active_num)
    )

    private val FONT = listOf(
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"
    )

    /** A grey-scale PNG of the digits, drawn in a 3x5 font with each cell 6 pixels wide. */
    private fun png(code: String): ByteArray {
        val scale = 6
        val width = (code.length * 4 + 1) * scale
        val height = 7 * scale
        val pixels = ByteArrayOutputStream()
        for (y in 0 until height) {
            pixels.write(0)
            for (x in 0 until width) {
                val cx = x / scale - 1
                val cy = y / scale - 1
                val on = cx >= 0 && cy in 0..4 && cx / 4 < code.length && cx % 4 < 3 &&
                    FONT[code[cx / 4] - '0'][cy * 3 + cx % 4] == '1'
                pixels.write(if (on) 0x30 else 0xF0)
            }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val body = type.toByteArray() + data
            out.write(ByteBuffer.allocate(4).putInt(data.size).array())
            out.write(body)
            out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(body) }.value.toInt()).array())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(byteArrayOf(8, 0, 0, 0, 0)).array())
        val compressed = ByteArrayOutputStream()
        DeflaterOutputStream(compressed).use { it.write(pixels.toByteArray()) }
        chunk("IDAT", compressed.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
