/*
 * Stand-in for the shop's backend (/kt/...): see BackendServer.
 */
package backend

object ShopBackend {
    fun install() {
    }
}
