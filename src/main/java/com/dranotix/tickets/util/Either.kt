package com.dranotix.tickets.util

/**
 * Holds either an error or data. wrap runs exactly one of the two functions and returns its result.
 */
sealed class Either<out E, out D> {

    fun isError() = this is Error<*>

    val isData: Boolean
        get() = this is Data<*>

    class Error<E> (val error: E): Either<E, Nothing>()
    class Data<D> (val data: D): Either<Nothing, D>()

    fun <R> wrap(onError: (E) -> R, onSuccess: (D) -> R): R {
        return when (this) {
            is Error -> onError(error)
            is Data -> onSuccess(data)
        }
    }
}
