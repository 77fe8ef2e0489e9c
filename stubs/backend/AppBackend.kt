/*
 * Stand-in for the app's backend (/api/... and /gvtask/...): see BackendServer.
 */
package backend

object AppBackend {
    fun install() {
    }
}
