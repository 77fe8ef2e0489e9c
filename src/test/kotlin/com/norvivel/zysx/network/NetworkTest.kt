/*
 * Robolectric tests of the network layer against the local backend that startBackend brings up.
 * They cover the header interceptor, the fixed-address DNS, and how requestApi sends success,
 * error codes and HTTP errors to its callbacks and retries them. BackendServer.route registers a
 * handler for one method and path. run drives one requestApi call and waits on the main looper for
 * a callback.
 */
package com.norvivel.zysx.network

import androidx.lifecycle.ViewModel
import backend.BackendServer
import backend.Fail
import com.norvivel.zysx.bean.ApiException
import com.norvivel.zysx.bean.UpdateBean
import harness.idleUntil
import harness.startBackend
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import user.UserManager
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /**
     * An empty ViewModel whose only job is to be the receiver that requestApi runs on.
     */
    private val viewModel = object : ViewModel() {}

    @Before
    fun setUp() = startBackend()

    @Test
    fun headerInterceptorAddsTheSessionAndDeviceHeaders() {
        var headers: Map<String, String> = emptyMap()
        // The handler keeps the request's headers and answers with a null body.
        BackendServer.route("GET", "/api/echo") { call -> headers = call.headers; null }
        UserManager.token = "t-42"
        val client = OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build()
        // The URL is built from ApiManager.baseUrl, so the local backend answers it.
        client.newCall(Request.Builder().url(ApiManager.baseUrl + "api/echo").build()).execute().close()
        assertEquals("Bearer t-42", headers["authorization"])
        assertEquals("t-42", headers["token"])
        assertEquals("android", headers["platform"])
        assertEquals("com.norvivel.zyyd", headers["appid"])
        assertEquals("1.0.0", headers["appversion"])
        // The value must be digits, a dot, then 64 lowercase hex characters.
        assertTrue(headers["x-cross-token"]!!.matches(Regex("\\d+\\.[0-9a-f]{64}")))
    }

    @Test
    fun fixedIpDnsPinsItsHostsAndAsksTheSystemForOthers() {
        val dns = FixedIpDns()
        for (host in listOf("app", "doc", "wap"))
            // Each pinned name resolves to exactly this one address.
            assertEquals(listOf(InetAddress.getByName("203.0.113.50")), dns.lookup("$host.service-host.example"))
        // Any other name goes to the system resolver, so localhost yields loopback addresses.
        assertTrue(dns.lookup("localhost").all { it.isLoopbackAddress })
    }

    /** Runs one request and returns what reached the callbacks. */
    private fun run(retry: ((ApiException) -> Boolean)? = null): List<Any?> {
        val results = mutableListOf<Any?>()
        viewModel.requestApi<UpdateBean> {
            request { ApiManager.apiService().getAppVersion("zyyd") }
            onSuccess { results += it }
            onError { results += it }
            // retryWhen is set only when a predicate is given; otherwise the default retry
            // applies.
            retry?.let { retryWhen(it) }
        }
        // Waits until either callback has added its value. The callers' single() then checks that
        // only one callback fired.
        idleUntil { results.isNotEmpty() }
        return results
    }

    @Test
    fun requestApiTellsSuccessErrorCodesAndHttpErrorsApartAndRetriesOnce() {
        // No route exists yet for the version path, so the backend answers 404 and onError gets an
        // ApiException with that code.
        val http = run().single() as ApiException
        assertEquals(404, http.code)

        var calls = 0
        // The first call fails with 500 and the second succeeds. The default retry makes two
        // calls, and onSuccess gets the bean.
        BackendServer.route("GET", "/api/version") { calls++; if (calls == 1) throw Fail(500, "busy") else UpdateBean() }
        assertTrue(run().single() is UpdateBean)
        assertEquals(2, calls)

        calls = 0
        // The calls counter is reset while the route stays in place. A predicate that returns
        // false stops after the first 500, so onError sees code 500 and "busy", and calls stays at
        // 1.
        val refused = run { false }.single() as ApiException
        assertEquals(500, refused.code)
        assertEquals("busy", refused.msg)
        assertEquals(1, calls)
    }
}
