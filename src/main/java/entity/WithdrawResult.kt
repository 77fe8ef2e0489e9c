package entity

import network.ApiError

/** A step of the withdrawal: its data, or the error the backend gave. */
abstract class WithdrawResult<T> {
    class Success<T>(val data: T?) : WithdrawResult<T>()
    class Error(val error: ApiError) : WithdrawResult<Nothing>()
}
