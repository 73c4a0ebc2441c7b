/*
 * Wraps a Retrofit call so that enqueue delivers every outcome as a successful Response holding a
 * BaseResult. A body, or the fallback empty body, becomes Success. A non-2xx response becomes
 * NetworkError, with fields parsed from a JSON ServerError body. A transport failure becomes
 * GenericError. The remaining Call methods forward to the delegate.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DeviceBindingResultCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    // Stands for the body of a successful response without one, such as a 204 for a Unit call.
    private val emptyBody: S? = null
) : Call<BaseResult<S, E>> {
    override fun enqueue(
        callback: Callback<BaseResult<S, E>>
    ) = delegate.enqueue(object : Callback<S> {
        override fun onResponse(call: Call<S>, response: Response<S>) {
            // A 2xx with a null body falls back to emptyBody; if that is also null the caller gets
            // GenericError "Empty response body", while a 204 on a Unit call yields Success(Unit).
            if (response.isSuccessful) {
                (response.body() ?: emptyBody)?.let { successBody ->
                    callback.onResponse(
                        this@DeviceBindingResultCall,
                        Response.success(BaseResult.Success(successBody))
                    )
                } ?: callback.onResponse(
                    this@DeviceBindingResultCall,
                    Response.success(BaseResult.GenericError(message = "Empty response body"))
                )
            } else {
                // runCatching swallows a parse failure or non-JSON body, leaving errorBody null so
                // NetworkError carries only nulls; a new Moshi instance is built for each error
                // response.
                val errorBody = response.errorBody()
                    ?.let { responseBody ->
                        runCatching {
                            Moshi.Builder()
                                .add(KotlinJsonAdapterFactory())
                                .build()
                                .adapter(ServerError::class.java)
                                .fromJson(responseBody.string())
                        }.getOrNull()
                    }

                callback.onResponse(
                    this@DeviceBindingResultCall,
                    Response.success(
                        BaseResult.NetworkError(
                            status = errorBody?.status,
                            error = errorBody?.error,
                            message = errorBody?.message
                        )
                    )
                )
            }
        }

        // Transport failures, such as I/O errors or cancellation, are reported through onResponse
        // rather than onFailure, so callers get only the exception's message, never the exception.
        override fun onFailure(call: Call<S>, t: Throwable) {
            callback.onResponse(
                this@DeviceBindingResultCall,
                Response.success(
                    BaseResult.GenericError(
                        message = t.message
                    )
                )
            )
        }
    })

    /**
     * The clone keeps emptyBody, so a cloned Unit call still treats an empty 2xx body as success.
     */
    override fun clone(): Call<BaseResult<S, E>> = DeviceBindingResultCall(delegate.clone(), emptyBody)
    override fun execute(): Response<BaseResult<S, E>> {
        val response = delegate.execute().body()!!
        return Response.success(BaseResult.Success(response))
    }

    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
