/*
 * Keeps the app settings as StateFlows for the UI, loads them once from the settings DataStore in
 * a background coroutine, and writes each change back to DataStore. Loading and user changes can
 * race, so every setter records its key in touchedKeys and the loader skips any key found there.
 * This stops a value the user set early from being replaced by the stored one. When loading ends,
 * initGate completes, which is what initSettingsCoroutine waits on. The language is also mirrored
 * into the static currentLanguage for code outside Compose.
 */
package app.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Collections

class SettingsRepository(internal val context: Context) {

    /**
     * currentLanguage, the ILS flow and initGate live in the companion, so all instances share
     * them, while the other flows belong to each instance.
     */
    companion object {
        /** Current language, readable outside Compose (e.g. activities, helpers). */
        @Volatile
        var currentLanguage: Language = Language.DEFAULT
            private set

        private val ilsFlow = MutableStateFlow("ILS")

        /** Read-only view of the ILS value. */
        val ilsView: StateFlow<String> = ilsFlow.asStateFlow()

        // Completed once the persisted settings have been loaded.
        val initGate: CompletableDeferred<Unit> = CompletableDeferred()
    }

    // Mutable state (internal)
    private val languageFlow = MutableStateFlow(Language.DEFAULT)
    internal val regionFlow = MutableStateFlow(Preference.SYSTEM)

    // Read-only views (exposed to UI)
    val languageView: StateFlow<Language> = languageFlow.asStateFlow()
    /** Wallpaper-based (dynamic) colour exists from Android 12 on. */
    val dynamicColorSupported: StateFlow<Boolean> = MutableStateFlow(android.os.Build.VERSION.SDK_INT >= 31)
    val regionView: StateFlow<Preference> = regionFlow.asStateFlow()
    /**
     * This is the same shared flow as ilsView, so every instance reads the same currency value.
     */
    val ilsReadView = ilsView

    internal val flagFlow = MutableStateFlow(false)
    val flagView: StateFlow<Boolean> = flagFlow.asStateFlow()

    private val textFlow = MutableStateFlow("")
    val textView: StateFlow<String> = textFlow.asStateFlow()

    private val groupFlow = MutableStateFlow("group")
    val groupView: StateFlow<String> = groupFlow.asStateFlow()

    private val createFlow = MutableStateFlow("create")
    val createView: StateFlow<String> = createFlow.asStateFlow()

    // Keys the user has set before the persisted values were loaded;
    // loading skips them so that those values are not overwritten.
    internal val touchedKeys: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Becomes true once a language is loaded or chosen, and from then on setLanguageFromString
     * does nothing.
     */
    @Volatile
    private var initialized = false

    init {
        // Load persisted settings from DataStore on initialisation.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // A failed read yields null, so no values are applied, but initGate below still
            // completes.
            val prefs = try {
                context.settingsDataStore.data.first()
            } catch (_: Throwable) {
                null
            }
            if (prefs != null) {
                // Apply only values whose keys have not been touched by user action.
                if (SettingsKeys.LANGUAGE.name !in touchedKeys) {
                    prefs[SettingsKeys.LANGUAGE]?.let {
                        languageFlow.value = Language.fromString(it)
                        initialized = true
                        currentLanguage = languageFlow.value
                    }
                }
                // Restore region from persisted preferences.
                if (SettingsKeys.REGION.name !in touchedKeys) {
                    prefs[SettingsKeys.REGION]?.let {
                        // Names are matched ignoring case, and a stored name that no Preference
                        // has falls back to SYSTEM.
                        val region = Preference.all.find { s -> s.name.equals(it, ignoreCase = true) }
                        regionFlow.value = region ?: Preference.SYSTEM
                    }
                }
                // Restore ILS.
                if (SettingsKeys.ILS.name !in touchedKeys) {
                    prefs[SettingsKeys.ILS]?.let { v ->
                        ilsFlow.value = v
                    }
                }
                // Restore the flag, stored as "true" / "false".
                if (SettingsKeys.ENHANCEMENT.name !in touchedKeys) {
                    prefs[SettingsKeys.ENHANCEMENT]?.let { v ->
                        val parsed = when (v) {
                            "true" -> true
                            "false" -> false
                            else -> null
                        }
                        // Anything other than exactly "true" or "false", such as "TRUE", gives
                        // false.
                        flagFlow.value = parsed ?: false
                    }
                }
                // Restore text value.
                if (SettingsKeys.TEXT.name !in touchedKeys) {
                    prefs[SettingsKeys.TEXT]?.let { v ->
                        textFlow.value = v
                    }
                }
                // Restore group selection.
                if (SettingsKeys.GROUP.name !in touchedKeys) {
                    prefs[SettingsKeys.GROUP]?.let { v ->
                        groupFlow.value = v
                    }
                }
                // Restore create mode.
                if (SettingsKeys.CREATE.name !in touchedKeys) {
                    prefs[SettingsKeys.CREATE]?.let { v ->
                        createFlow.value = v
                    }
                }
            }
            // This runs after the read whether or not prefs were found, so callers waiting on
            // initGate are released even when nothing was stored.
            initGate.complete(Unit)
        }
    }

    /**
     * Applies a language name only before any language has been loaded or set. It neither marks
     * the key touched nor persists the value, so a stored language can still replace it.
     */
    fun setLanguageFromString(value: String) {
        if (initialized) return
        languageFlow.value = Language.fromString(value)
        currentLanguage = languageFlow.value
    }

    suspend fun updateLanguage(newLanguage: Language) {
        // The early return also requires initialized, so before loading, choosing the default
        // language still marks the key touched and persists it.
        if (languageFlow.value == newLanguage && initialized) return
        // The key is marked before the value changes, so a loader that is still running will not
        // overwrite the choice.
        touchedKeys.add(SettingsKeys.LANGUAGE.name)
        languageFlow.value = newLanguage
        currentLanguage = newLanguage
        initialized = true
        // Persist language to DataStore
        context.settingsDataStore.edit {
            // These exact names are what Language.fromString receives on the next load.
            it[SettingsKeys.LANGUAGE] = when (newLanguage) {
                Language.HEBREW -> "Hebrew"
                Language.ENGLISH -> "English"
            }
        }
    }

    suspend fun setSearchText(value: String) {
        // An unchanged value returns early without marking the key touched, so a loader that is
        // still running may still apply the stored text.
        if (textFlow.value == value) return
        touchedKeys.add(SettingsKeys.TEXT.name)
        textFlow.value = value
        context.settingsDataStore.edit { it[SettingsKeys.TEXT] = value }
    }

    /** The display currency (SettingsKeys.ILS), as setGroup stores its value. */
    suspend fun setCurrency(value: String) {
        if (ilsFlow.value == value) return
        touchedKeys.add(SettingsKeys.ILS.name)
        ilsFlow.value = value
        // This writes to the companion's shared flow, so every repository instance sees the new
        // currency.
        context.settingsDataStore.edit { it[SettingsKeys.ILS] = value }
    }

    suspend fun setGroup(value: String) {
        if (groupFlow.value == value) return
        touchedKeys.add(SettingsKeys.GROUP.name)
        groupFlow.value = value
        context.settingsDataStore.edit { it[SettingsKeys.GROUP] = value }
    }

    suspend fun setCreateMode(value: String) {
        if (createFlow.value == value) return
        touchedKeys.add(SettingsKeys.CREATE.name)
        createFlow.value = value
        // The flow is updated before the DataStore write, so the UI sees the change even while the
        // edit is still suspended.
        context.settingsDataStore.edit { it[SettingsKeys.CREATE] = value }
    }
}
