package app.map

import androidx.compose.runtime.Composable
import app.settings.Language
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.GroupMember

/**
 * Passes every argument unchanged and in the same order to MemberRow.
 */
@Composable
fun LocationPickerContent(
    location: GroupLocation,
    memberList: List<GroupLocation>,
    member: GroupMember,
    selectedIndex: Int,
    editable: Boolean,
    language: Language,
    title: String,
    onBack: () -> Unit,
    onDone: () -> Unit,
) = MemberRow(location, memberList, member, selectedIndex, editable, language, title, onBack, onDone)
