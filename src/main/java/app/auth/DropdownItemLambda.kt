/*
 * Supplies the content lambdas for three dropdown-style menus, picked by mode. Mode 0 lists every
 * known country and wires each entry to a CountrySelectAction. Mode 1 fills a TagListContent with
 * remembered select, change and optional add handlers. Mode 2 builds open, edit and delete entries
 * for one Item. Each mode first checks the changed bits and may skip to composer.V() instead of
 * emitting anything.
 */
package app.auth

import app.dialog.OpenDialogAction
import app.item.ItemMenuLabels
import app.item.OpenItemAction
import app.itemutil.isFolder
import app.itemutil.matchesFilter
import app.menu.ItemAction
import app.selection.SelectionAction
import app.settings.Language
import app.state.SetStateAction
import app.tags.TagListContent
import app.theme.MenuItemContent
import b0.y1_2
import com.elroria.app.data.Item

/**
 * Fields are shared by all modes, so their meaning depends on mode. In mode 0, entries holds the
 * selection callback, item the Language, selection the expanded state, and the last two hold the
 * dial and picked states.
 */
class DropdownItemLambda private constructor(
    private val mode: Int,
    private val item: Any?,
    private val filter: Any?,
    private val entries: Any?,
    private val selection: e0.W_2,
    private val onSelected: Any?,
    private val onDismissed: Any?
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Stores mode 2, with the OpenItemAction in entries and the two callbacks in onSelected and
     * onDismissed.
     */
    constructor(
        item: Item,
        filter: String,
        onOpen: OpenItemAction,
        selection: e0.W_2,
        onSelected: (Any?) -> Any?,
        onDismissed: (Any?) -> Any?
    ) : this(2, item, filter, onOpen, selection, onSelected, onDismissed)

    /**
     * Takes the mode explicitly. DialCodePickerLambda calls it with mode 0, passing its onSelect
     * first and its states in the order selection, filter, onSelected, onDismissed.
     */
    constructor(
        entries: Any?,
        item: Any?,
        selection: e0.W_2,
        filter: e0.W_2,
        onSelected: e0.W_2,
        onDismissed: e0.W_2,
        mode: Int
    ) : this(mode, item, filter, entries, selection, onSelected, onDismissed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val empty = e0.m_2.a
        val composer = p2 as e0.r_2
        // p3 must be a Number, and p2 the composer, for every mode.
        val changed = (p3 as Number).toInt()
        when (mode) {
            0 -> {
                // Skips only when the masked bits equal 16 and composer.H() is true. For example,
                // changed = 17 gives 17 and 0x51 = 17, so the entries are always built.
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // One menu entry per known country
                    for (country in CountryList.countries) {
                        val text = m0.f.b(composer, 803719798, MenuItemContent(7, country, item as Language))
                        composer.b0(1665469737)
                        val onSelect = entries as (Any?) -> Any?
                        val keysChanged = composer.h(onSelect) or composer.h(country)
                        var onClick = composer.Q()
                        if (keysChanged || onClick === empty) {
                            // Each entry closes over its own country together with the shared
                            // states, so one click can update the selection, the dial code and the
                            // picked state, and close the menu.
                            onClick = CountrySelectAction(
                                country,
                                selection,
                                filter as e0.W_2,
                                onSelect,
                                onSelected as e0.W_2,
                                onDismissed as e0.W_2
                            )
                            composer.n0(onClick)
                        }
                        val clickAction = onClick as () -> Any?
                        composer.u(false)
                        y1_2.d(text, clickAction, null, null, null, false, null, null, null, composer, 6, 508)
                    }
                }
                return Unit
            }
            1 -> {
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val selected = selection.value as String
                    composer.b0(1529761732)
                    val onAdd: (() -> Any?)?
                    if (!(entries as List<*>).isEmpty()) {
                        composer.b0(1529762558)
                        var remembered = composer.Q()
                        if (remembered === empty) {
                            remembered = OpenDialogAction(filter as e0.W_2, 26)
                            composer.n0(remembered)
                        }
                        onAdd = remembered as () -> Any?
                        composer.u(false)
                    } else {
                        onAdd = null
                    }
                    composer.u(false)
                    val modifier = androidx.compose.foundation.layout.c_2.e(q0.l_2.a, 1.0f)
                    composer.b0(1529748123)
                    var rememberedSelect = composer.Q()
                    if (rememberedSelect === empty) {
                        // Remembered once with no key, so it keeps writing to the selection holder
                        // it captured on first composition.
                        rememberedSelect = SetStateAction(selection, 22)
                        composer.n0(rememberedSelect)
                    }
                    val onTagSelect = rememberedSelect as (Any?) -> Any?
                    var rememberedChange = S2.a_2.f(composer, false, 1529751931)
                    if (rememberedChange === empty) {
                        rememberedChange = SelectionAction(onSelected as e0.W_2, onDismissed as e0.W_2, 7)
                        composer.n0(rememberedChange)
                    }
                    val onTagChange = rememberedChange as (Any?) -> Any?
                    composer.u(false)
                    TagListContent(
                        entries, selected, onTagSelect, modifier, item as List<*>, onTagChange, onAdd,
                        null, false, false, null, null, null, composer, 232840, 0, 8064
                    )
                }
                return Unit
            }
            else -> {
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val target = item as Item
                    // The open entry is always shown and routes through ItemAction mode 3 with the
                    // OpenItemAction, the item and the selection state.
                    y1_2.d(
                        ItemMenuLabels.open, ItemAction(entries as OpenItemAction, target, selection, 3),
                        null, null, null, false, null, null, null, composer, 6, 508
                    )
                    composer.b0(-463230508)
                    // Folders get no edit entry; the group around it is opened and closed either
                    // way.
                    if (!isFolder(target)) {
                        y1_2.d(
                            ItemMenuLabels.edit, ItemAction(onSelected as (Any?) -> Any?, target, selection, 4),
                            null, null, null, false, null, null, null, composer, 6, 508
                        )
                    }
                    composer.u(false)
                    // Delete appears only when the item passes matchesFilter for the stored filter
                    // string and is not a folder. A folder never gets delete, whatever the filter.
                    if (matchesFilter(target, filter as String) && !isFolder(target)) {
                        y1_2.d(
                            ItemMenuLabels.delete, ItemAction(onDismissed as (Any?) -> Any?, target, selection, 5),
                            null, null, null, false, null, null, null, composer, 6, 508
                        )
                    }
                }
                return Unit
            }
        }
    }
}
