/*
 * Declares one suspending call that turns a nonce string into a token string, with failure carried
 * as a DeviceBindingError inside BaseResult.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

internal interface SafetixAttestationRemoteDataSource {
    suspend fun getToken(nonce: String): BaseResult<String, DeviceBindingError>
}
