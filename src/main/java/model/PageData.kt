package model

/** One page of a list, and whether another page follows. */
class PageData<T>(val list: List<T>? = null, val hasMore: Boolean = false)
