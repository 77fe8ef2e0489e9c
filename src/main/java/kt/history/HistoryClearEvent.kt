package kt.history

/** The user asked to clear the search history. */
class HistoryClearEvent
