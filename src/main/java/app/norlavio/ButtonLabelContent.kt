/*
 * Supplies button label text as a composable operator on RowScope, picking string, color and style
 * from the integer kind fixed at construction. Callers invoke one of the shared companion
 * instances inside a button's RowScope content. An instance holds nothing but kind, so one
 * instance can serve any number of buttons. Kinds 0 to 5 each have their own branch, and every
 * other value takes the final branch.
 */
package app.norlavio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.StringResources
import app.settings.stringResource
import app.ui.ItemTextStyles

/**
 * 按钮/文本按钮的标签内容，按 kind 区分的 @Composable operator。
 * 语义见下表各常量注释。
 */
internal class ButtonLabelContent(val kind: Int) {
    /** RowScope 内的标签内容。 */
    @Composable
    operator fun RowScope.invoke() =
        when (kind) {
            // Kinds 0, 2 and 3 take their color from MaterialTheme.colorScheme, so they follow the
            // active theme; kind 1 takes its color from w0.r_2.d instead.
            0 -> Text(
                stringResource(LoginScreens.confirmLabel),
                color = MaterialTheme.colorScheme.w,
                style = ItemTextStyles.accentActionLabel,
            )
            1 ->
                Text(
                    text = stringResource(StringResources.save),
                    color = w0.r_2.d,
                    style = ItemTextStyles.buttonLabel,
                )
            2 -> Text(
                stringResource(LoginScreens.acceptLabel),
                color = MaterialTheme.colorScheme.a,
                style = ItemTextStyles.actionLabel,
            )
            3 -> Text(
                stringResource(LoginScreens.joinCodeHint),
                color = MaterialTheme.colorScheme.s,
                style = ItemTextStyles.secondaryActionLabel,
            )
            // Kinds 4 and 5 pass only the text, so their color and style come from Text's defaults
            // and the surrounding theme.
            4 -> Text(text = stringResource(LoginScreens.newGroupLabel))
            5 -> Text(text = stringResource(StringResources.cancel))
            else -> Text(
                stringResource(LoginScreens.newGroupLabel),
                color = MaterialTheme.colorScheme.a,
                style = ItemTextStyles.actionLabel,
            )
        }

    /**
     * Kind 6 has no branch of its own and reaches the else case, which shows newGroupLabel in
     * actionLabel style; kind 4 shows the same string without that styling.
     */
    companion object {
        /** 文本按钮标签：confirmLabel（accentActionLabel 样式） */
        val searchTextButton: ButtonLabelContent = ButtonLabelContent(0)

        /** 按钮标签：save（buttonLabel 样式） */
        val primaryButton: ButtonLabelContent = ButtonLabelContent(1)

        /** 文本按钮标签：acceptLabel（actionLabel 样式） */
        val secondaryTextButton: ButtonLabelContent = ButtonLabelContent(2)

        /** 文本按钮标签：joinCodeHint（secondaryActionLabel 样式） */
        val tertiaryTextButton: ButtonLabelContent = ButtonLabelContent(3)

        /** 文本按钮标签：newGroupLabel（无 style） */
        val linkTextButton: ButtonLabelContent = ButtonLabelContent(4)

        /** 文本按钮标签：cancel（无 style） */
        val outlinedTextButton: ButtonLabelContent = ButtonLabelContent(5)

        /** 文本按钮标签：newGroupLabel（actionLabel 样式） */
        val dismissTextButton: ButtonLabelContent = ButtonLabelContent(6)
    }
}
