/*
 * BaseListFragment picks EMPTY after a successful load and ERROR after a failed one.
 */
package kt.common

/** Why a list shows its empty view. */
enum class LoadState {
    EMPTY,
    ERROR
}
