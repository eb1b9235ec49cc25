package app.car

import androidx.car.app.model.ItemList
import androidx.lifecycle.lifecycleScope
import com.elroria.app.data.Group
import kotlinx.coroutines.launch

/** The groups list's selection: makes the group at the selected row the current group. */
class SelectionListener(
    private val kind: Int,
    private val screen: GroupsScreen,
    private val groups: List<Group>,
) : ItemList.OnSelectedListener {
    override fun onSelected(selectedIndex: Int) {
        screen.loading = true
        screen.lifecycleScope.launch { GroupLoadCoroutine(screen, groups[selectedIndex].id).run() }
    }
}
