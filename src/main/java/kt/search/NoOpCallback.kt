package kt.search

import kt.event.UiEvent

/**
 * A single shared instance for handler slots where the event needs no reaction.
 */
object NoOpCallback : (UiEvent) -> Unit {
    override fun invoke(event: UiEvent) {
        // Nothing to do for this event.
    }
}
