/*
 * Claims only service methods whose Retrofit return type is Call<BaseResult<…>> and wraps each
 * such call in DeviceBindingResultCall. Any other type gets null, so Retrofit moves on to the next
 * factory.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

internal class DeviceBindingResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<Any, Call<BaseResult<Any, DeviceBindingError>>>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null

        val typeArg = getParameterUpperBound(0, returnType)

        if (typeArg !is ParameterizedType || typeArg.rawType != BaseResult::class.java) return null

        return object : CallAdapter<Any, Call<BaseResult<Any, DeviceBindingError>>> {
            /**
             * When the body type is Unit, Unit is passed as emptyBody so a bodyless success still
             * yields Success(Unit).
             */
            override fun adapt(call: Call<Any>): Call<BaseResult<Any, DeviceBindingError>> =
                DeviceBindingResultCall(call, Unit.takeIf { responseType() == Unit::class.java })

            /**
             * Retrofit deserializes BaseResult's first type argument, e.g. Unit for
             * BaseResult<Unit, DeviceBindingError>.
             */
            override fun responseType(): Type = getParameterUpperBound(0, typeArg)
        }
    }


}
