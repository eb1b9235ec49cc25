/*
 * A contact attachment: a required name and an optional phone.
 */
package app.share

data class Contact(val name: String, val phone: String?) : Attachment
