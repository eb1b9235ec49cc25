/*
 * Builds the item lambda for a dropdown menu that offers three ways to pick a receipt: camera
 * capture, gallery image or any file. Each item's click first closes the menu through the shared
 * menuExpanded state, then starts the matching activity-result launcher. Results come back in the
 * caller's launcher callbacks, not here. The camera path stores its capture Uri in photoUri before
 * launching, so the caller can find the photo once the launcher reports success.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.settings.StringResources
import app.settings.stringResource
import app.documents.AttachmentUtils
import app.ui.Dimens
import app.ui.ItemTextStyles

// Dropdown content with camera, gallery and file sources for a receipt; kind 2 shows a header line first.
fun receiptMenuContent(
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    menuExpanded: MutableState<Boolean>,
    photoUri: MutableState<Uri?>,
    galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    fileLauncher: ManagedActivityResultLauncher<String, Uri?>,
    kind: Int
): @Composable ColumnScope.() -> Unit = {
    when (kind) {
        // Kinds 0 and 1 render the same three items in the same order, with no label.
        0 -> {
            // Only the first element of the pair from createCameraCapture, the Uri, is used. It
            // must go into photoUri before launch, because the camera launcher hands back only a
            // Boolean, not the Uri it wrote to.
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.cameraAlt)) },
                onClick = {
                    menuExpanded.value = false
                    val uri = AttachmentUtils.createCameraCapture(context).first
                    photoUri.value = uri
                    cameraLauncher.launch(uri)
                },
                leadingIcon = { Icon(Icons.Outlined.PhotoCamera, contentDescription = null) }
            )
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.photos)) },
                onClick = {
                    menuExpanded.value = false
                    galleryLauncher.launch("image/*")
                },
                leadingIcon = { Icon(Icons.Outlined.PhotoLibrary, contentDescription = null) }
            )
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.files)) },
                onClick = {
                    menuExpanded.value = false
                    fileLauncher.launch("*/*")
                },
                leadingIcon = { Icon(Icons.Outlined.AttachFile, contentDescription = null) }
            )
        }
        // This branch is identical to kind 0, so changing one branch does not change the other.
        1 -> {
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.cameraAlt)) },
                onClick = {
                    menuExpanded.value = false
                    val uri = AttachmentUtils.createCameraCapture(context).first
                    photoUri.value = uri
                    cameraLauncher.launch(uri)
                },
                leadingIcon = { Icon(Icons.Outlined.PhotoCamera, contentDescription = null) }
            )
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.photos)) },
                onClick = {
                    menuExpanded.value = false
                    galleryLauncher.launch("image/*")
                },
                leadingIcon = { Icon(Icons.Outlined.PhotoLibrary, contentDescription = null) }
            )
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.files)) },
                onClick = {
                    menuExpanded.value = false
                    fileLauncher.launch("*/*")
                },
                leadingIcon = { Icon(Icons.Outlined.AttachFile, contentDescription = null) }
            )
        }
        else -> {
            // The header is a plain Text, not a clickable item, padded with the menu insets so it
            // lines up with the items below it. This else branch covers every kind other than 0
            // and 1.
            Text(
                text = stringResource(StringResources.attachReceipt),
                modifier = Modifier.padding(
                    horizontal = Dimens.menuHorizontalPadding,
                    vertical = Dimens.menuVerticalPadding
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = ItemTextStyles.sectionLabel
            )
            // Closing the menu before launching means the dropdown is already dismissed when the
            // camera activity returns.
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.cameraAlt)) },
                onClick = {
                    menuExpanded.value = false
                    val uri = AttachmentUtils.createCameraCapture(context).first
                    photoUri.value = uri
                    cameraLauncher.launch(uri)
                },
                leadingIcon = { Icon(Icons.Outlined.PhotoCamera, contentDescription = null) }
            )
            // The gallery item behaves as in the other branches, with the picked Uri handled by
            // the caller.
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.photos)) },
                onClick = {
                    menuExpanded.value = false
                    galleryLauncher.launch("image/*")
                },
                leadingIcon = { Icon(Icons.Outlined.PhotoLibrary, contentDescription = null) }
            )
            // The file item is the last entry in the menu, below the camera and gallery items.
            DropdownMenuItem(
                text = { Text(stringResource(StringResources.files)) },
                onClick = {
                    menuExpanded.value = false
                    fileLauncher.launch("*/*")
                },
                leadingIcon = { Icon(Icons.Outlined.AttachFile, contentDescription = null) }
            )
        }
    }
}
