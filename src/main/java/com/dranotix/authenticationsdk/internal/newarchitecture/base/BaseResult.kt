/*
 * Models an operation's outcome as a success value, a caller-typed error, or a generic or network
 * failure.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.base

/**
 * Covariant out parameters let the Nothing-typed variants fit any BaseResult<S, E>.
 */
sealed interface BaseResult<out S, out E> {
    data class Success<S>(val value: S) : BaseResult<S, Nothing>
    data class SpecificError<E>(val error: E) : BaseResult<Nothing, E>
    data class GenericError(
        val message: String? = null,
        val exception: Exception? = null,
    ) : BaseResult<Nothing, Nothing>

    data class NetworkError(
        val status: Int? = null,
        val error: String? = null,
        val message: String? = null,
    ) : BaseResult<Nothing, Nothing>
}
