/*
 * Builds the Compose screens for creating, viewing and editing contact and location items, plus
 * helpers that start dial, SMS, WhatsApp and navigation intents. CreateItemOverlay and
 * EditItemOverlay read an OverlayRequest's "type" or "id" argument and pick the contact or
 * location dialog, handing anything else to a fallback. Each dialog keeps its form in local
 * remembered state and passes values to a LocationFormViewModel only on save, then calls
 * controller.reset to close. DialogFrame, GroupPicker, PhoneField and ActionButton are shared
 * building blocks. Contacts can be typed in, taken from the device address book once READ_CONTACTS
 * is granted, or read from a vCard file; one result fills the form, while several open a bulk
 * editor.
 */
package app.feature.items

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Message
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import geo.CoordinatePicker
import geo.GeoPoint
import app.settings.LocalizedString
import app.settings.StringResources
import i18n.Strings
import i18n.localized
import i18n.localizedFormat
import java.util.Locale
import app.api.ItemType
import app.home.AppStateStore
import app.home.OverlayRequest
import permissions.canEdit
import permissions.isLocked
import permissions.sharedGroupIds
import app.repository.ExpenseRepository as Repository
import ui.ActionColors
import ui.AppSheet
import ui.AppSwitch
import app.ui.AppType
import ui.BrandColors
import app.ui.Dimens
import ui.NullableTextField

/**
 * Each LocalizedString below holds two forms of the same text, the second in English, and is
 * passed to localized or localizedFormat when drawn.
 */
val wazeLabel = LocalizedString("Waze", "Waze")
val coordinatesRequired = LocalizedString("\u05e6\u05e8\u05d9\u05da \u05e0.\u05e6.", "Coordinates required")
val makePersonalLabel = LocalizedString("\u05d4\u05e4\u05d5\u05da \u05dc\u05d0\u05d9\u05e9\u05d9", "Make personal")
/**
 * The %d in these formats is filled from the count given to localizedFormat, so addCountFormat
 * with 3 reads "Add 3" in English.
 */
val selectedCountFormat = LocalizedString("\u05e0\u05d1\u05d7\u05e8\u05d5 %d", "Selected %d")
val addCountFormat = LocalizedString("\u05d4\u05d5\u05e1\u05e3 %d", "Add %d")
val noContactsSelected = LocalizedString(
    "\u05d0\u05d9\u05df \u05d0\u05e0\u05e9\u05d9 \u05e7\u05e9\u05e8 \u05e0\u05d1\u05d7\u05e8\u05d9\u05dd",
    "No contacts selected"
)
val sharedSettingsLabel = LocalizedString(
    "\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea \u05de\u05e9\u05d5\u05ea\u05e4\u05d5\u05ea",
    "Shared settings"
)
val importVCardLabel = LocalizedString(
    "\u05d9\u05d9\u05d1\u05d0 \u05de\u05e7\u05d5\u05d1\u05e5 vCard",
    "Import from a vCard file"
)
val chooseContactsTitle = LocalizedString(
    "\u05d1\u05d7\u05d9\u05e8\u05ea \u05d0\u05e0\u05e9\u05d9 \u05e7\u05e9\u05e8",
    "Choose contacts"
)
val searchContactsLabel = LocalizedString(
    "\u05d7\u05d9\u05e4\u05d5\u05e9 \u05d0\u05e0\u05e9\u05d9 \u05e7\u05e9\u05e8",
    "Search contacts"
)
val noPhoneContacts = LocalizedString(
    "\u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d5 \u05d0\u05e0\u05e9\u05d9 \u05e7\u05e9\u05e8 \u05e2\u05dd \u05de\u05e1\u05e4\u05e8 \u05d8\u05dc\u05e4\u05d5\u05df",
    "No contacts with a phone number found"
)
val contactsPermissionHint = LocalizedString(
    "\u05db\u05d3\u05d9 \u05dc\u05d9\u05d9\u05d1\u05d0 \u05d0\u05e0\u05e9\u05d9 \u05e7\u05e9\u05e8 \u05d9\u05e9 \u05dc\u05d0\u05e9\u05e8 \u05d2\u05d9\u05e9\u05d4 \u05dc\u05d0\u05e0\u05e9\u05d9 \u05d4\u05e7\u05e9\u05e8 \u05d1\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea.",
    "To import contacts, allow contacts access in Settings."
)
val navigationFailed = LocalizedString(
    "\u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05e4\u05ea\u05d5\u05d7 \u05e0\u05d9\u05d5\u05d5\u05d8",
    "Couldn't open navigation"
)
val actionFailed = LocalizedString(
    "\u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d1\u05e6\u05e2 \u05d0\u05ea \u05d4\u05e4\u05e2\u05d5\u05dc\u05d4",
    "Couldn't perform the action"
)

/**
 * Bulk editor for several imported contacts, given as (name, phone) pairs. The rows are remembered
 * once from list, so a new list argument is ignored while the dialog stays composed. The title
 * counts every row, but the add button counts and is enabled by rows with a non-blank name only.
 * With 3 rows, one of them unnamed, the title reads "Selected 3" and the button "Add 2". onSave
 * still receives all rows, the unnamed one included, along with the note and the chosen group ids.
 */
@Composable
fun ContactsPickerDialog(list:List<Pair<String,String?>>,groups:List<Group>,onCancel:()->Unit,onSave:(List<Pair<String,String?>>,String?,Set<String>)->Unit){
    // The MutableState object itself is kept so ContactFieldUpdater can write into it, while
    // contacts reads and writes through the same state.
    val contactsState=remember{mutableStateOf(list)}
    var contacts by contactsState
    var note by remember{mutableStateOf<String?>(null)}
    var selectedGroupIds by remember{mutableStateOf<Set<String>>(emptySet())}
    // Recounted on every recomposition, so the add button tracks name edits as they are typed.
    val namedCount=contacts.count{it.first.isNotBlank()}
    LaunchedEffect(Unit){}
    Column(Modifier.fillMaxWidth().padding(horizontal=Dimens.spaceLg)){
        Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceSm),verticalAlignment=Alignment.CenterVertically){
            TextButton(onClick=onCancel){Icon(Icons.Filled.Close,contentDescription=null)}
            Text(localizedFormat(selectedCountFormat,contacts.size),Modifier.weight(1f),style=AppType.dialogTitle)
            TextButton(onClick={onSave(contacts,note,selectedGroupIds)},enabled=namedCount>0){
                Text(localizedFormat(addCountFormat,namedCount))}
        }
        // The rows scroll inside a box capped at 460dp, while the header row sits outside it and
        // stays in view.
        Column(Modifier.fillMaxWidth().heightIn(max=460.dp).verticalScroll(rememberScrollState()),
            verticalArrangement=Arrangement.spacedBy(Dimens.spaceMd)){
            if(contacts.isEmpty())Text(localized(noContactsSelected),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
            // The updaters are created again with the row's current index on each composition, so
            // after a delete the rows that follow get their new positions.
            contacts.forEachIndexed{index,(name,phone)->
                Row(Modifier.fillMaxWidth(),verticalAlignment=Alignment.CenterVertically){
                    Column(Modifier.weight(1f),verticalArrangement=Arrangement.spacedBy(Dimens.spaceXs)){
                        // Each edit replaces the pair at the same index in a new list (ContactFieldUpdater).
                        OutlinedTextField(value=name,onValueChange=ContactFieldUpdater.create(contactsState,index,0),
                            modifier=Modifier.fillMaxWidth(),label={Text(localized(Strings.nameLabel))},singleLine=true)
                        // A null phone is shown as an empty field.
                        PhoneField(phone?:"",ContactFieldUpdater.create(contactsState,index,1),localized(Strings.phoneLabel))
                    }
                    // Deleting builds a new list without that index, which triggers recomposition;
                    // removing the last row shows the empty text and disables the add button.
                    IconButton(onClick={contacts=contacts.filterIndexed{position,_->position!=index}}){Icon(Icons.Filled.Delete,contentDescription=null)}
                }
            }
            Text(localized(sharedSettingsLabel),Modifier.padding(top=Dimens.spaceSm),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.sectionLabel)
            // The set ignores a duplicate add, and removing an id that is absent changes nothing.
            GroupPicker(groups,selectedGroupIds,{id,checked->selectedGroupIds=if(checked)selectedGroupIds+id else selectedGroupIds-id},false)
            NullableTextField(note,{note=it})
        }
    }
}

/**
 * Four round buttons that act on one phone number. The three OpenLinkAction buttons get the raw
 * number and onFailed, and the message button builds its own sms: link inline. Every button is
 * disabled unless the number contains at least one digit, so "+" or " ext " gives a row of dimmed
 * buttons.
 */
@Composable
fun ContactActionBar(phone:String?,onFailed:()->Unit){
    val context=LocalContext.current
    // Actions need at least one digit in the phone number.
    val enabled=!phone.isNullOrBlank()&&phone.filter{char->char.isDigit()}.isNotEmpty()
    Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceSm),horizontalArrangement=Arrangement.SpaceEvenly,verticalAlignment=Alignment.Top){
        ActionButton(localized(Strings.callLabel),Icons.Filled.Phone,ActionColors.primary,enabled,OpenLinkAction(phone,context,onFailed,0))
        ActionButton(localized(Strings.chatLabel),Icons.AutoMirrored.Filled.Chat,ActionColors.primary,enabled,OpenLinkAction(phone,context,onFailed,3))
        ActionButton(localized(Strings.sendLabel),Icons.Filled.Send,ActionColors.accent,enabled,OpenLinkAction(phone,context,onFailed,1))
        ActionButton(localized(Strings.messageLabel),Icons.AutoMirrored.Filled.Message,MaterialTheme.colorScheme.primary,enabled){
            // Only digits and '+' are kept, so "+1 (555) 010-9999" becomes "sms:+15550109999".
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
            // orEmpty is needed because the lambda still sees phone as nullable.
            val smsIntent=Intent(Intent.ACTION_VIEW,Uri.parse("sms:"+phone.orEmpty().filter{char->char.isDigit()||char=='+'})).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only ActivityNotFoundException is mapped to onFailed; any other exception from
            // startActivity propagates.
            try{context.startActivity(smsIntent)}catch(e:ActivityNotFoundException){onFailed()}}
    }
}

/**
 * Lets the user search and multi-select device contacts. loaded stays null while loading, which
 * shows the spinner, and then holds the result, which may be empty. Selections are held by contact
 * id and survive filtering, so a contact that the search hides stays selected and is still
 * returned. The button count is selectedIds.size, not the number of rows visible.
 */
@Composable
internal fun ContactImportDialog(onCancel:()->Unit,onDone:(List<DeviceContact>)->Unit){
    val context=LocalContext.current
    var loaded by remember{mutableStateOf<List<DeviceContact>?>(null)}
    var query by remember{mutableStateOf("")}
    var selectedIds by remember{mutableStateOf<Set<Long>>(emptySet())}
    LaunchedEffect(Unit){
        // A contact with several numbers appears once, with its first number. Without
        // READ_CONTACTS, or on any failure, the list is empty and the dialog shows the "no
        // contacts" text instead of spinning forever.
        val contacts=mutableStateOf<List<DeviceContact>>(emptyList())
        // loaded is assigned only after load returns, and that assignment is what replaces the
        // spinner with the list or the empty text.
        ContactPickerLoader.load(context,contacts)
        loaded=contacts.value
    }
    // Recomputed only when loaded or query changes. The query is trimmed first, so "  ann "
    // searches "ann" and a blank query shows everyone. Names match case-insensitively; phones
    // match as an exact substring, so "0501" finds "0501234" but "050-1" does not.
    val visible=remember(loaded,query){
        val search=query.trim()
        val all=loaded?:emptyList()
        if(search.isEmpty())all
        else all.filter{contact->contact.name.contains(search,ignoreCase=true)||contact.phone?.contains(search)==true}
    }
    Column(Modifier.fillMaxWidth().padding(horizontal=Dimens.spaceLg)){
        Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceSm),verticalAlignment=Alignment.CenterVertically){
            TextButton(onClick=onCancel){Icon(Icons.Filled.Close,contentDescription=null)}
            Text(localized(chooseContactsTitle),Modifier.weight(1f),maxLines=1,style=AppType.dialogTitle)
            // The result is filtered from the full loaded list rather than from visible, which
            // keeps the order of the loaded list.
            TextButton(onClick={onDone(loaded.orEmpty().filter{it.id in selectedIds})},enabled=selectedIds.isNotEmpty()){
                Text(localizedFormat(addCountFormat,selectedIds.size))}
        }
        OutlinedTextField(value=query,onValueChange={query=it},modifier=Modifier.fillMaxWidth(),
            placeholder={Text(localized(searchContactsLabel))},leadingIcon={Icon(Icons.Filled.Search,contentDescription=null)},singleLine=true)
        if(loaded==null){
            Box(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceXl),contentAlignment=Alignment.Center){CircularProgressIndicator()}
        }else if(visible.isEmpty()){
            Text(localized(noPhoneContacts),Modifier.padding(vertical=Dimens.spaceLg),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
        }else{
            LazyColumn(Modifier.fillMaxWidth().heightIn(max=440.dp).padding(top=Dimens.spaceSm)){
                items(visible){contact->
                    Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceXs),verticalAlignment=Alignment.CenterVertically){
                        Column(Modifier.weight(1f)){
                            Text(contact.name,style=AppType.rowLabel)
                            contact.phone?.let{Text(it,style=AppType.caption)}
                        }
                        AppSwitch(contact.id in selectedIds,{checked->selectedIds=if(checked)selectedIds+contact.id else selectedIds-contact.id},true)
                    }
                }
            }
        }
    }
}

/**
 * Form for one new contact. Save is enabled by a non-blank name and passes the trimmed name and
 * phone, the nullable note, the chosen groups and controller.group to viewModel.addContact before
 * closing through controller.reset. The form can be filled from the device picker, which first
 * needs READ_CONTACTS, or from a vCard file. Either source fills the fields when it yields one
 * contact and opens ContactsPickerDialog when it yields several.
 */
@Composable
private fun ContactCreateDialog(controller:AppStateStore,viewModel:LocationFormViewModel){
    val context=LocalContext.current
    val groups by controller.device.groups.collectAsState()
    var name by remember{mutableStateOf("")}
    var phone by remember{mutableStateOf("")}
    var note by remember{mutableStateOf<String?>(null)}
    var selectedGroupIds by remember{mutableStateOf<Set<String>>(emptySet())}
    var importedContacts by remember{mutableStateOf<List<Pair<String,String?>>?>(null)}
    var showImport by remember{mutableStateOf(false)}
    var permissionDenied by remember{mutableStateOf(false)}
    // A grant opens the import sheet, and a denial shows the permission hint below the buttons.
    val permissionLauncher=rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()){granted->
        if(granted)showImport=true else permissionDenied=true}
    val vCardLauncher=rememberLauncherForActivityResult(ActivityResultContracts.GetContent()){uri->
        if(uri!=null){
            // An unreadable file or a null stream becomes empty text, which yields no cards and
            // leaves the form unchanged.
            val text=runCatching{context.contentResolver.openInputStream(uri)?.bufferedReader()?.use{it.readText()}}.getOrNull().orEmpty()
            // Each chunk before an END:VCARD marker is one card. Only the first line starting with
            // FN and the first starting with TEL are read, and everything up to the first ':' is
            // dropped, so "TEL;TYPE=CELL:0501234" gives "0501234". The text after the last marker
            // usually has neither line and is dropped by mapNotNull. A card with a number but no
            // name becomes ("", number).
            val cards=text.split("END:VCARD").mapNotNull{card->
                val lines=card.lines()
                val fullName=lines.firstOrNull{it.startsWith("FN")}?.substringAfter(':')?.trim()
                val number=lines.firstOrNull{it.startsWith("TEL")}?.substringAfter(':')?.trim()
                if(fullName.isNullOrBlank()&&number.isNullOrBlank())null else (fullName?:"") to number
            }
            // One card fills the form directly, several open the bulk editor, and zero cards
            // change nothing.
            if(cards.size==1){name=cards[0].first;phone=cards[0].second?:""}
            else if(cards.isNotEmpty())importedContacts=cards
        }
    }
    val title=localizedFormat(Strings.newItemTitleFormat,localized(Strings.contactNoun))
    DialogFrame(title,name.isNotBlank(),controller::reset,{
        viewModel.addContact(name.trim(),phone.trim(),note,selectedGroupIds,controller.group)
        controller.reset()}){
        OutlinedTextField(value=name,onValueChange={name=it},modifier=Modifier.fillMaxWidth(),label={Text(localized(Strings.nameLabel))},singleLine=true)
        PhoneField(phone,{phone=it},localized(Strings.phoneLabel))
        // The permission is checked at click time, so once it is granted the system prompt is
        // skipped and the sheet opens at once.
        OutlinedButton(onClick={
            if(ContextCompat.checkSelfPermission(context,Manifest.permission.READ_CONTACTS)==PackageManager.PERMISSION_GRANTED)showImport=true
            else permissionLauncher.launch(Manifest.permission.READ_CONTACTS)},modifier=Modifier.fillMaxWidth()){Text(localized(chooseContactsTitle))}
        // The MIME type limits the system file picker to vCard files.
        OutlinedButton(onClick={vCardLauncher.launch("text/x-vcard")},modifier=Modifier.fillMaxWidth()){Text(localized(importVCardLabel))}
        if(permissionDenied)Text(localized(contactsPermissionHint),color=MaterialTheme.colorScheme.error,style=AppType.caption)
        GroupPicker(groups,selectedGroupIds,{id,checked->selectedGroupIds=if(checked)selectedGroupIds+id else selectedGroupIds-id},false)
        NullableTextField(note,{note=it})
    }
    if(showImport){
        AppSheet(onDismiss={showImport=false}){
            ContactImportDialog(onCancel={showImport=false},onDone={picked->
                showImport=false
                if(picked.size==1){name=picked[0].name;phone=picked[0].phone.orEmpty()}
                else importedContacts=picked.map{it.name to it.phone}})
        }
    }
    // The delegated property is copied into a local val so that it can be smart-cast to non-null.
    val imported=importedContacts
    if(imported!=null){
        AppSheet(onDismiss={importedContacts=null}){
            ContactsPickerDialog(imported,groups,onCancel={importedContacts=null},onSave={contacts,contactsNote,groupIds->
                viewModel.addContacts(contacts,contactsNote,groupIds,controller.group)
                importedContacts=null
                controller.reset()})
        }
    }
}

@Composable
private fun LocationEditDialog(controller:AppStateStore,viewModel:LocationFormViewModel){
    // Kept as a State rather than delegated, because LocationFormContent takes the State.
    val groups=controller.device.groups.collectAsState()
    val itemsByType by controller.device.itemsByType.collectAsState()
    val titleState=remember{mutableStateOf("")}
    var titleText by titleState
    val phoneState=remember{mutableStateOf("")}
    var address by remember{mutableStateOf("")}
    var point by remember{mutableStateOf<GeoPoint?>(null)}
    val noteState=remember{mutableStateOf("")}
    var icon by remember{mutableStateOf<String?>(null)}
    val groupIdsState=remember{mutableStateOf<Set<String>>(emptySet())}
    var selectedGroupIds by groupIdsState
    var tags by remember{mutableStateOf<List<String>>(emptyList())}
    var showPicker by remember{mutableStateOf(false)}
    val showContactPicker=remember{mutableStateOf(false)}
    val contactsPermissionDenied=remember{mutableStateOf(false)}
    val permissionLauncher=rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()){granted->
        if(granted)showContactPicker.value=true else contactsPermissionDenied.value=true}
    var showCategories by remember{mutableStateOf(false)}
    var showPersonal by remember{mutableStateOf(false)}
    // Recomputed only when itemsByType changes.
    val categories=remember(itemsByType){collectFeedCategories(itemsByType)}
    val group=controller.group
    val title=localizedFormat(Strings.newItemTitleFormat,localized(Strings.locationNoun))
    val canSave=titleText.isNotBlank()&&point!=null
    // The note is null once a point exists, so a dialog with a point but a blank title is disabled
    // and shows no note.
    val saveNote=if(point==null)localized(coordinatesRequired) else null
    // name, phone and note reach this lambda from LocationFormSubmitAction; everything else is
    // read from this composable's state.
    DialogFrame(title,canSave,controller::reset,LocationFormSubmitAction.withFields({name,phone,note->
        val picked=point
        if(picked!=null){
            viewModel.addLocation(name.trim(),address.trim(),picked,note,icon,selectedGroupIds,tags,controller.group,phone)
            controller.reset()}},titleState,phoneState,noteState),saveNote){
        LocationFormContent(titleState,phoneState,LocalContext.current,permissionLauncher,showContactPicker,contactsPermissionDenied,{showPicker=true},groups,groupIdsState,noteState)
        if(point!=null)Text(localized(Strings.coordinatesSetText),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
        if(address.isNotBlank())Text(address,style=AppType.caption)
        if(categories.isNotEmpty()){
            // The label lists the chosen tags joined by ", ", for example "Food, Parks".
            TextButton(onClick={showCategories=!showCategories}){Text(tags.joinToString())}
            if(showCategories){
                categories.forEach{category->
                    Row(Modifier.fillMaxWidth(),verticalAlignment=Alignment.CenterVertically){
                        Text(category,Modifier.weight(1f),style=AppType.rowLabel)
                        // Tags are kept in the order they were switched on; a tag is added only
                        // while its switch is off, so it never appears twice.
                        AppSwitch(category in tags,{checked->tags=if(checked)tags+category else tags-category},true)
                    }
                }
            }
        }
        // Offered only inside a group; the sheet's button clears every selected group, so the new
        // item is shared with none.
        if(group!=null)TextButton(onClick={showPersonal=true}){Text(localized(makePersonalLabel))}
        NullableTextField(icon,{icon=it})
    }
    // Only the first picked contact is used, and only its phone; the name field is left as typed,
    // and a null phone clears the field.
    if(showContactPicker.value){
        // A picked contact gives the place its phone.
        AppSheet(onDismiss={showContactPicker.value=false}){
            ContactImportDialog(onCancel={showContactPicker.value=false},onDone={picked->
                showContactPicker.value=false
                picked.firstOrNull()?.let{phoneState.value=it.phone.orEmpty()}})
        }
    }
    if(showPicker){
        // The sheet takes 78% of the screen height in dp, for example 624dp on an 800dp screen.
        val pickerHeight=LocalConfiguration.current.screenHeightDp*0.78f
        AppSheet(onDismiss={showPicker=false}){
            CoordinatePicker(Modifier.fillMaxWidth().height(pickerHeight.dp),{showPicker=false}){picked,pickedAddress->
                point=picked
                address=pickedAddress
                showPicker=false}
        }
    }
    if(showPersonal&&group!=null){
        AppSheet(onDismiss={showPersonal=false}){
            Column(Modifier.padding(Dimens.spaceLg)){
                Text(group.name,style=AppType.sectionLabel)
                TextButton(onClick={selectedGroupIds=emptySet();showPersonal=false}){Text(localized(makePersonalLabel))}
            }
        }
    }
}

@Composable
fun CreateItemOverlay(controller:AppStateStore,request:OverlayRequest,fallback:@Composable (AppStateStore,OverlayRequest)->Unit){
    val viewModel=rememberLocationFormViewModel(controller.device)
    when(request.args["type"]){
        "location"->LocationEditDialog(controller,viewModel)
        "contact"->ContactCreateDialog(controller,viewModel)
        else->fallback(controller,request)
    }
}

@Composable
fun EditItemOverlay(controller:AppStateStore,request:OverlayRequest,fallback:@Composable (AppStateStore,OverlayRequest)->Unit){
    val id=request.args["id"] as String?
    val viewModel=rememberLocationFormViewModel(controller.device)
    val itemsByType by controller.device.itemsByType.collectAsState()
    val members by controller.device.members.collectAsState()
    val groups by controller.device.groups.collectAsState()
    val item=remember(itemsByType,id){itemsByType.values.flatten().firstOrNull{it.id==id}}
    if(item==null||(item.type!="contact"&&item.type!="location")){
        fallback(controller,request)
        return
    }
    val isContact=item.type=="contact"
    val editable=canEdit(item,controller.name)&&!isLocked(item)
    // These texts are resolved here during composition and captured by the Toast callbacks that
    // run later.
    val failedText=localized(actionFailed)
    val navFailedText=localized(navigationFailed)
    // Keyed on item.id, so a different item resets the fields, while repository updates to the
    // same item leave the user's edits in place.
    var title by remember(item.id){mutableStateOf(item.title)}
    // detail holds the phone for contacts and the address for locations, and updateItem receives
    // it in both cases.
    var detail by remember(item.id){mutableStateOf((if(isContact)item.phone else item.address)?:"")}
    var note by remember(item.id){mutableStateOf(item.description)}
    var icon by remember(item.id){mutableStateOf(item.icon)}
    var confirmDelete by remember{mutableStateOf(false)}
    // Derived from the item on every composition rather than held locally, so the switches show
    // what the repository has stored.
    val sharedGroups=sharedGroupIds(item).toSet()
    val dialogTitle=if(editable)item.title
        else localizedFormat(Strings.viewItemTitleFormat,if(isContact)localized(Strings.contactNoun) else localized(Strings.locationNoun))
    DialogFrame(dialogTitle,editable&&title.isNotBlank(),controller::reset,{
        viewModel.updateItem(item,title.trim(),detail.trim(),note,icon)
        controller.reset()}){
        val context=LocalContext.current
        if(isContact)ContactActionBar(item.phone){Toast.makeText(context,failedText,Toast.LENGTH_SHORT).show()}
        else NavigationActions(item){Toast.makeText(context,navFailedText,Toast.LENGTH_SHORT).show()}
        if(editable){
            OutlinedTextField(value=title,onValueChange={title=it},modifier=Modifier.fillMaxWidth(),label={Text(localized(Strings.nameLabel))},singleLine=true)
            if(isContact)PhoneField(detail,{detail=it},localized(Strings.phoneLabel))
            else OutlinedTextField(value=detail,onValueChange={detail=it},modifier=Modifier.fillMaxWidth(),label={Text(localized(Strings.addressLabel))},singleLine=true)
            GroupPicker(groups,sharedGroups,{groupId,checked->viewModel.setShared(item,groupId,checked,members)},true)
            NullableTextField(note,{note=it})
            NullableTextField(icon,{icon=it})
            TextButton(onClick={confirmDelete=true}){Icon(Icons.Filled.Delete,contentDescription=localized(StringResources.delete))}
        }
    }
    // Confirming calls deleteItem and then reset, which closes the edit overlay as well as the
    // alert.
    if(confirmDelete){
        val noun=if(isContact)localized(Strings.contactNoun) else localized(Strings.locationNoun)
        val message=if(isContact)localized(Strings.deleteContactMessage) else localized(Strings.deleteLocationMessage)
        AlertDialog(onDismissRequest={confirmDelete=false},
            confirmButton={TextButton(onClick={
                viewModel.deleteItem(item)
                confirmDelete=false
                controller.reset()}){Icon(Icons.Filled.Delete,contentDescription=localized(StringResources.delete))}},
            dismissButton={TextButton(onClick={confirmDelete=false}){Icon(Icons.Filled.Close,contentDescription=null)}},
            title={Text(noun)},
            text={Text(message)})
    }
}

@Composable
fun NavigationActions(item:Item,onFailed:()->Unit){
    val context=LocalContext.current
    val enabled=if(item.lat==null||item.lng==null)!(item.address.isNullOrBlank()&&item.title.isBlank()) else true
    Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceSm),horizontalArrangement=Arrangement.SpaceEvenly,verticalAlignment=Alignment.Top){
        // Maps opens Google Maps; Waze tries its app, then its web link.
        ActionButton(localized(Strings.navigateLabel),Icons.Filled.Directions,ActionColors.accent,enabled,NavigateToItemAction(context,item,onFailed,0))
        ActionButton(localized(wazeLabel),Icons.Filled.Navigation,BrandColors.waze,enabled,NavigateToItemAction(context,item,onFailed,1))
    }
}

@Composable
fun PhoneField(value:String,onValueChange:(String)->Unit,label:String){
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr){
        OutlinedTextField(value=value,onValueChange=onValueChange,modifier=Modifier.fillMaxWidth(),label={Text(label)},
            keyboardOptions=KeyboardOptions(keyboardType=KeyboardType.Phone),singleLine=true)
    }
}

@Composable
fun ActionButton(label:String,icon:ImageVector,color:Color,enabled:Boolean,onClick:()->Unit){
    Column(Modifier.alpha(if(enabled)1.0f else 0.4f),horizontalAlignment=Alignment.CenterHorizontally){
        Column(Modifier.size(54.dp).clip(CircleShape).background(color)
            .then(if(enabled)Modifier.clickable{onClick()} else Modifier),
            verticalArrangement=Arrangement.Center,horizontalAlignment=Alignment.CenterHorizontally){
            Icon(icon,contentDescription=label,modifier=Modifier.size(24.dp),tint=Color.White)
        }
        Spacer(Modifier.height(Dimens.spaceXs))
        Text(label,textAlign=TextAlign.Center,style=AppType.actionLabel)
    }
}

@Composable
fun ItemDetails(item:Item,onClose:()->Unit,onEdit:()->Unit,onFailed:()->Unit){
    val isContact=item.type=="contact"
    val phone=item.phone
    val detail=if(isContact)phone?.takeIf{it.isNotBlank()} else item.address?.takeIf{it.isNotBlank()}
    Column(Modifier.fillMaxWidth().padding(horizontal=Dimens.spaceLg,vertical=Dimens.spaceMd),horizontalAlignment=Alignment.CenterHorizontally){
        Text(item.title,textAlign=TextAlign.Center,style=AppType.itemTitle)
        if(detail!=null){
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr){Text(detail,style=AppType.caption)}
        }
        if(isContact)ContactActionBar(phone,onFailed) else NavigationActions(item,onFailed)
        Row(Modifier.fillMaxWidth().padding(top=Dimens.spaceSm),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.Top){
            TextButton(onClick=onClose){Icon(Icons.Filled.Close,contentDescription=null)}
            TextButton(onClick=onEdit){Icon(Icons.Filled.Edit,contentDescription=localized(StringResources.edit))}
        }
    }
}

@Composable
fun GroupPicker(groups:List<Group>,selected:Set<String>,onToggle:(String,Boolean)->Unit,savable:Boolean){
    if(groups.isEmpty()){
        Text(localized(Strings.noGroupsText),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
        return
    }
    Text(localized(Strings.groupsHeader),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.sectionLabel)
    groups.forEach{group->
        Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceXs),verticalAlignment=Alignment.CenterVertically){
            Text(localizedFormat(Strings.shareWithGroupFormat,group.name),Modifier.weight(1f),style=AppType.rowLabel)
            AppSwitch(selected.contains(group.id),{checked->onToggle(group.id,checked)},true)
        }
    }
    Text(localized(if(selected.isEmpty())Strings.notSharedText else Strings.sharedText),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
}

@Composable
fun DialogFrame(title:String,enabled:Boolean,onCancel:()->Unit,onSave:()->Unit,note:String?=null,content:@Composable ()->Unit){
    Column(Modifier.fillMaxWidth().padding(horizontal=Dimens.spaceLg)){
        Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceSm),verticalAlignment=Alignment.CenterVertically){
            TextButton(onClick=onCancel){Icon(Icons.Filled.Close,contentDescription=null)}
            Text(title,Modifier.weight(1f),maxLines=1,style=AppType.dialogTitle)
            TextButton(onClick=onSave,enabled=enabled){Icon(Icons.Filled.Check,contentDescription=localized(StringResources.save))}
        }
        if(!enabled&&note!=null)Text(note,color=MaterialTheme.colorScheme.error,style=AppType.caption)
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(vertical=Dimens.spaceSm),
            verticalArrangement=Arrangement.spacedBy(Dimens.spaceMd)){
            content()
        }
    }
}

@Composable
fun NewPlaceDialog(sourceName:String,onCancel:()->Unit,onSave:(String,String,String,GeoPoint)->Unit){
    var name by remember{mutableStateOf("")}
    var address by remember{mutableStateOf("")}
    var note by remember{mutableStateOf("")}
    var point by remember{mutableStateOf<GeoPoint?>(null)}
    var showPicker by remember{mutableStateOf(false)}
    Column(Modifier.fillMaxWidth().padding(horizontal=Dimens.spaceLg)){
        Row(Modifier.fillMaxWidth().padding(vertical=Dimens.spaceSm),verticalAlignment=Alignment.CenterVertically){
            TextButton(onClick=onCancel){Icon(Icons.Filled.Close,contentDescription=null)}
            Text(localized(Strings.newPlaceTitle),Modifier.weight(1f),maxLines=1,style=AppType.dialogTitle)
            TextButton(onClick={
                val picked=point
                if(picked!=null)onSave(name.trim(),address.trim(),note.trim(),picked)},enabled=name.isNotBlank()&&point!=null){
                Icon(Icons.Filled.Check,contentDescription=localized(StringResources.save))}
        }
        Column(Modifier.fillMaxWidth(),verticalArrangement=Arrangement.spacedBy(Dimens.spaceMd)){
            OutlinedTextField(value=name,onValueChange={name=it},modifier=Modifier.fillMaxWidth(),label={Text(localized(Strings.nameLabel))},singleLine=true)
            OutlinedTextField(value=address,onValueChange={address=it},modifier=Modifier.fillMaxWidth(),label={Text(localized(Strings.addressLabel))},singleLine=true)
            OutlinedTextField(value=note,onValueChange={note=it},modifier=Modifier.fillMaxWidth(),label={Text(localized(Strings.noteLabel))})
            OutlinedButton(onClick={showPicker=true},modifier=Modifier.fillMaxWidth()){Icon(Icons.Filled.Place,contentDescription=localized(StringResources.pickOnMap))}
            if(point!=null)Text(localized(Strings.coordinatesSetText),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
            else Text(localized(coordinatesRequired),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
            Text(localizedFormat(Strings.placeSourceFormat,sourceName),color=MaterialTheme.colorScheme.onSurfaceVariant,style=AppType.caption)
        }
    }
    if(showPicker){
        val pickerHeight=LocalConfiguration.current.screenHeightDp*0.78f
        AppSheet(onDismiss={showPicker=false}){
            CoordinatePicker(Modifier.fillMaxWidth().height(pickerHeight.dp),{showPicker=false}){picked,pickedAddress->
                point=picked
                address=pickedAddress
                showPicker=false}
        }
    }
}

fun dialPhone(context:Context,phone:String):Boolean{
    // ACTION_DIAL opens the dialer with the number filled in without placing the call. Only digits
    // and '+' are kept, so "+1 (555) 010-9999" becomes "tel:+15550109999". It returns false only
    // when no app handles the intent, and an empty number still launches "tel:".
    val sanitized=phone.filter{char->char.isDigit()||char=='+'}
    val dialIntent=Intent(Intent.ACTION_DIAL,Uri.parse("tel:$sanitized")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try{context.startActivity(dialIntent);true}catch(e:ActivityNotFoundException){false}
}

/**
 * Locale.US keeps '.' as the decimal separator whatever the device locale. A comma separator would
 * make "lat,lng" unreadable, and %.6f gives fixed precision, so 32.0853 becomes "32.085300". NavigateToItemAction puts it in its links.
 */
fun Double.formatCoordinate():String=String.format(Locale.US,"%.6f",this)

fun collectFeedCategories(itemsByType:Map<ItemType,List<Item>>):List<String>{
    // Merges every folder title with every location tag, trims each one, drops empty strings,
    // removes duplicates after trimming and sorts them case-sensitively. Folders ["Work "] and
    // tags ["food", "Work", ""] give ["Work", "food"], because uppercase letters sort before
    // lowercase ones.
    val locations=itemsByType[ItemType.LOCATION].orEmpty()
    val locationTags=locations.flatMap(Item::tags)
    val personalFolderNames=itemsByType[ItemType.FOLDER].orEmpty()
    return (personalFolderNames.map(Item::title)+locationTags)
        .map(String::trim)
        .filter(String::isNotEmpty)
        .distinct()
        .sorted()
}

/**
 * The scope is the repository's, so a save that closes the dialog still completes, and
 * applicationContext keeps the view model from holding an Activity. A new repository instance
 * creates a new view model.
 */
@Composable
fun rememberLocationFormViewModel(repository:Repository):LocationFormViewModel{
    val applicationContext=LocalContext.current.applicationContext
    return remember(repository){LocationFormViewModel(repository,repository.scope,applicationContext)}
}

fun openWhatsApp(context:Context,phone:String):Boolean{
    val sanitized=phone.filter{char->char.isDigit()}
    val whatsappIntent=Intent(Intent.ACTION_VIEW,Uri.parse("https://wa.me/$sanitized")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try{context.startActivity(whatsappIntent);true}catch(e:ActivityNotFoundException){false}
}
