/*
 * Stand-in for the app's backend and the shop's backend, which can't be had here: one small HTTP
 * server on 127.0.0.1 that keeps its state in memory, seeded from the JSON files beside this one.
 * Replies are envelopes: {"code":200,...} for the app's /api/... and /gvtask/... paths, {"code":0,...}
 * for the shop's /kt/... paths. AppBackend and ShopBackend hold the routes and do the work.
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A refused request: the envelope carries this code and message. */
class Fail(val code: Int, message: String) : Exception(message)

/** One request as the routes see it. */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val body: JsonObject,
    val headers: Map<String, String>,
    val params: Map<String, String>
) {
    fun arg(name: String): String? = params[name] ?: query[name]
        ?: body.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    fun need(name: String): String = arg(name)?.takeIf { it.isNotEmpty() } ?: throw Fail(400, "$name is required")

    /** The bearer token of the app's session, or "". */
    val token: String get() = headers["authorization"]?.removePrefix("Bearer ")?.trim() ?: headers["token"] ?: ""
}

object BackendServer {

    const val APP_SUCCESS = 200
    const val SHOP_SUCCESS = 0

    val gson: Gson = GsonBuilder().serializeNulls().create()

    private class Route(val method: String, val pattern: List<String>, val handler: (Call) -> Any?)

    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    /** Registers a handler; a path segment in braces, like {id}, is a parameter. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        routes += Route(method, path.trim('/').split('/'), handler)
    }

    /** Reads a seed file that sits beside this class. */
    fun seed(name: String): JsonObject =
        JsonParser.parseReader(BackendServer::class.java.getResourceAsStream(name)!!.reader()).asJsonObject

    /** Starts on 127.0.0.1 at the given port (0: any free one), with fresh state, and returns the port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        stop()
        routes.clear()
        AppBackend.install()
        ShopBackend.install()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        return http.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = parseQuery(exchange.requestURI.rawQuery)
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: JsonObject()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val success = if (path.startsWith("/kt/")) SHOP_SUCCESS else APP_SUCCESS
        val segments = path.trim('/').split('/')
        var status = 200
        val envelope = linkedMapOf<String, Any?>()
        val route = routes.firstOrNull { it.method == exchange.requestMethod && matches(it.pattern, segments) }
        if (route == null) {
            status = 404
            envelope["code"] = 404
            envelope["msg"] = "no such endpoint: ${exchange.requestMethod} $path"
        } else {
            val params = route.pattern.indices.filter { route.pattern[it].startsWith("{") }
                .associate { route.pattern[it].trim('{', '}') to segments[it] }
            try {
                val data = synchronized(this) { route.handler(Call(exchange.requestMethod, path, query, body, headers, params)) }
                envelope["code"] = success
                envelope["msg"] = "ok"
                envelope["data"] = data
            } catch (fail: Fail) {
                envelope["code"] = fail.code
                envelope["msg"] = fail.message
                envelope["data"] = null
            }
        }
        val bytes = gson.toJson(envelope).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun matches(pattern: List<String>, segments: List<String>) =
        pattern.size == segments.size && pattern.indices.all { pattern[it].startsWith("{") || pattern[it] == segments[it] }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        } ?: emptyMap()
}
