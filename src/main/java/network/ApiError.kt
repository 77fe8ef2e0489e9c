package network

/** A failed shop request: the envelope's code and message, or -1 when the call itself failed. */
class ApiError(val errCode: Int, val errMsg: String?)
