/*
 * RequestBuilder compares code to SUCCESS, and builds code -1 itself for thrown failures.
 */
package network

/** The shop API's envelope: code 0 means success, and data is then the payload. */
class ApiResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null) {
    companion object {
        const val SUCCESS = 0
    }
}
