/*
 * Gathers the texts of the place and contact dialogs in one object. Most entries point at
 * StringResources. The rest are LocalizedString pairs built here, with the Hebrew text first and
 * the English text second. localized and localizedFormat resolve a key during composition through
 * stringResource and stringResourceFormat.
 */
package i18n

import androidx.compose.runtime.Composable
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat

/** The place and contact dialogs' texts: the app's own where it has them. */
object Strings {
    val nameLabel = StringResources.name
    val phoneLabel = StringResources.phoneNumber
    val addressLabel = StringResources.addressDetails
    val noteLabel = LocalizedString("הערה", "Note")
    val callLabel = StringResources.call
    /**
     * The same text is used in both languages.
     */
    val chatLabel = LocalizedString("SMS", "SMS")
    val sendLabel = StringResources.whatsApp
    val messageLabel = StringResources.message
    val navigateLabel = StringResources.maps
    val contactNoun = StringResources.contact
    val locationNoun = StringResources.locationTitle
    val newItemTitleFormat = StringResources.newItemTitle
    val viewItemTitleFormat = StringResources.viewOnlyTitle
    val coordinatesSetText = StringResources.locationPickedOnMap
    val deleteContactMessage = LocalizedString("פעולה זו תמחק את איש הקשר לצמיתות.", "This will permanently delete the contact.")
    val deleteLocationMessage = LocalizedString("פעולה זו תמחק את המיקום לצמיתות.", "This will permanently delete the location.")
    val groupsHeader = LocalizedString("קבוצות", "Groups")
    val noGroupsText = StringResources.notInGroupNotice
    val shareWithGroupFormat = StringResources.shareWithGroupName
    val sharedText = LocalizedString("משותף עם הקבוצה", "Shared with the group")
    val notSharedText = StringResources.personalItemNotice
    val newPlaceTitle = LocalizedString("מקום חדש", "New place")
    /**
     * The %s is filled with the source's name, for example through
     * localizedFormat(placeSourceFormat, name).
     */
    val placeSourceFormat = LocalizedString("מקור: %s", "From %s")
    /**
     * An alias: the title field shows the same label as the name field.
     */
    val titleLabel = nameLabel
    val pickContact = LocalizedString("בחירת איש קשר", "Pick a contact")
    val pickPlace = StringResources.pickOnMap

    /**
     * Lets callers write Strings.localized; it resolves a key the same way as the top-level
     * localized.
     */
    @Composable
    fun localized(key: LocalizedString): String = stringResource(key)
}

@Composable
fun localized(key: LocalizedString): String = stringResource(key)

/**
 * The args are spread into stringResourceFormat, so the placeholders are filled in the order the
 * args are given.
 */
@Composable
fun localizedFormat(key: LocalizedString, vararg args: Any): String = stringResourceFormat(key, *args)
