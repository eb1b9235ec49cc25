/*
 * Registers a guest device, wrapping the guest id and device name in one request body.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.GuestDeviceBody

class RegisterGuestDeviceRequest(private val guestId: String, private val deviceName: String) {
    suspend operator fun invoke(api: CrewApi) = api.registerGuestDevice(GuestDeviceBody(guestId, deviceName))
}
