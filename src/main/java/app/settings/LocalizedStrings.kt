package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf

// ── CompositionLocal to provide current language throughout the composition tree ──

val LocalAppLanguage = compositionLocalOf { Language.DEFAULT }

/**
 * Reads LocalAppLanguage, so callers recompose when a different language is provided.
 */
@Composable
fun stringResource(key: LocalizedString): String = key.forLanguage(LocalAppLanguage.current)

/**
 * Formats with the default locale. The args must match the format specifiers in the chosen
 * language's text.
 */
@Composable
fun stringResourceFormat(key: LocalizedString, vararg args: Any): String = String.format(key.forLanguage(LocalAppLanguage.current), *args)

// Resolves a key for an explicitly given language, outside Compose.
fun resolve(key: LocalizedString, language: Language): String = key.forLanguage(language)

/** The text in the composition's language, formatted with [args] when there are any. */
@Composable
fun LocalizedString.text(vararg args: Any): String =
    if (args.isEmpty()) stringResource(this) else stringResourceFormat(this, *args)

/** The screens' other name for [LocalAppLanguage]. */
val LocalLanguage get() = LocalAppLanguage

/** The text in the composition's language. */
@Composable
fun LocalizedString.localized(): String = stringResource(this)

/** The text in [language], outside Compose. */
@JvmName("resolveIn")
fun LocalizedString.resolve(language: Language): String = forLanguage(language)

/** The text in the composition's language, formatted with [args]. */
@Composable
fun stringResource(key: LocalizedString, vararg args: Any): String = stringResourceFormat(key, *args)

/** The text in the composition's language. */
@Composable
@JvmName("stringResourceOf")
fun LocalizedString.stringResource(): String = stringResource(this)

/** The text in the composition's language. */
@Composable
fun LocalizedString.resolve(): String = stringResource(this)
