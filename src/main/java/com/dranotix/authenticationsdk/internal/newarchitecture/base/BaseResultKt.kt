/*
 * Helpers wrap values and exceptions as results and chain work on success; failures pass through
 * flatMapSuccess and mapSuccess unchanged, retyped to the new success type.
 */
@file:JvmName("BaseResultKt")

package com.dranotix.authenticationsdk.internal.newarchitecture.base

fun <T> T.toSuccessResult(): BaseResult.Success<T> {
    return BaseResult.Success(this)
}

/**
 * Keeps both the exception's possibly null message and the exception itself.
 */
fun Exception.toGenericError(): BaseResult.GenericError {
    return BaseResult.GenericError(message, this)
}

fun <S, E> BaseResult<S, E>.isSuccess(): Boolean = this is BaseResult.Success

/**
 * Unlike mapSuccess, the callback returns a whole result, so a success can become a failure.
 */
fun <S, E, R> BaseResult<S, E>.flatMapSuccess(onSuccess: (S) -> BaseResult<R, E>): BaseResult<R, E> {
    return when (this) {
        is BaseResult.Success -> onSuccess(value)
        is BaseResult.SpecificError -> this
        is BaseResult.GenericError -> this
        is BaseResult.NetworkError -> this
    }
}

fun <S, E, R> BaseResult<S, E>.mapSuccess(onSuccess: (S) -> R): BaseResult<R, E> {
    return when (this) {
        is BaseResult.Success -> BaseResult.Success(onSuccess(value))
        is BaseResult.SpecificError -> this
        is BaseResult.GenericError -> this
        is BaseResult.NetworkError -> this
    }
}
