/*
 * Holds a contact's numeric id, name and phone, which may be null.
 */
package app.feature.items

data class DeviceContact(
    val id: Long,
    val name: String,
    val phone: String?
)
