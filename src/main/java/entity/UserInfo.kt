package entity

/** The shop user's account: the balance that can be withdrawn, in cents. */
class UserInfo(val balance: Int = 0)
