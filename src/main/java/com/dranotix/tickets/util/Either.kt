package com.dranotix.tickets.util

/**
 * Holds either an error or data. wrap runs exactly one of the two functions and returns its result
 * as Any.
 */
sealed class Either<out E, out D> {

    fun isError() = this is Error<*>

    fun isData() = this is Data<*>

    class Error<E> (val e: E): Either<E, Nothing>()
    class Data<D> (val d: D): Either<Nothing, D>()

    fun wrap(fnE: (E) -> Any, fnD: (D) -> Any): Any {
        return when (this) {
            is Error -> fnE(e)
            is Data -> fnD(d)
        }
    }
}
