/*
 * Reads phone rows from the contacts provider, sorted by display name, and turns them into one
 * DeviceContact per contact id. Any failure, whether a missing permission, a null cursor or an
 * exception, gives a list without contacts.
 */
package app.feature.items

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.content.ContextCompat

/**
 * Чтение контактов с телефонами из [ContactsContract].
 */
object ContactQueryLoader {
    fun loadContacts(context: Context): List<DeviceContact> {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CONTACTS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return emptyList()
        }
        return try {
            // Insertion order is kept, so the result follows the name sort of the query.
            val seen = LinkedHashMap<Long, DeviceContact>()
            // A null cursor returns the map's values while the map is still empty.
            val cursor =
                context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ),
                    null,
                    null,
                    "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} COLLATE LOCALIZED ASC",
                ) ?: return seen.values.toList()
            cursor.use {
                // getColumnIndexOrThrow throws if a column is missing, and the catch below turns
                // that into an empty list.
                val idCol = it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                val nameCol = it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val phoneCol = it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
                while (it.moveToNext()) {
                    val id = it.getLong(idCol)
                    // Для контакта берётся только первый номер.
                    if (seen.containsKey(id)) continue
                    val name = it.getString(nameCol)?.trim().orEmpty()
                    val phone = it.getString(phoneCol)?.trim()?.takeIf { s -> s.isNotEmpty() }
                    // A row with neither a name nor a phone is not recorded, so a later row with
                    // the same id can still be taken.
                    if (name.isNotEmpty() || phone != null) {
                        seen[id] = DeviceContact(id, name, phone)
                    }
                }
            }
            seen.values.toList()
        } catch (e: Throwable) {
            emptyList()
        }
    }
}
