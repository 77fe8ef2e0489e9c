package entity

/** The bound Alipay account; isValid is false when its authorisation has lapsed. */
class AuthStatus(val account: String? = null, val isValid: Boolean = false)
