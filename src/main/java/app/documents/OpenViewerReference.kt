package app.documents

import com.elroria.app.data.Item
import app.home.AppStateStore as ShellController

/**
 * Function reference to openViewer for the given item.
 */
private class OpenViewerReference(private val kind: Int, private val shell: ShellController) : (Item) -> Unit {
    /**
     * Each call opens the viewer for the tapped item through the captured shell.
     */
    override fun invoke(item: Item) = openViewer(shell, item)
}
