/*
 * Two-case result type: Error carries a failure value and Data a success value, read through fold,
 * getOrNull or the isError and isData checks.
 */
package com.dranotix.authenticationsdk

sealed class Either<out E, out D> {
    val isError: Boolean
        get() = this is Error

    val isData: Boolean
        get() = this is Data

    fun <T> fold(failure: (E) -> T, success: (D) -> T): T {
        return when (this) {
            is Error -> failure(error)
            is Data -> success(data)
        }
    }

    fun getOrNull(): D? {
        return when(this){
            is Error -> null
            is Data -> data
        }
    }
    /**
     * Each case fixes its unused side to Nothing, so with covariance either one fits any Either<E,
     * D>.
     */
    class Error<out E>(val error: E) : Either<E, Nothing>()
    class Data<out D>(val data: D) : Either<Nothing, D>()
}
