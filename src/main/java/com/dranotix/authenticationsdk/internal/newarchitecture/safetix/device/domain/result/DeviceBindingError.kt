/*
 * Two failure cases carried in the error side of BaseResult: one with an integer code, one without
 * data.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result

sealed class DeviceBindingError {
    internal data class PlayIntegrityError(val errorCode: Int) : DeviceBindingError()
    internal data object DeviceLimitReached : DeviceBindingError()
}
