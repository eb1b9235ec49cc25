/*
 * Returns the single shared generated kotlinx serializer for AiFinance values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiFinance$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiFinanceCompanion {
    public final KSerializer serializer() {
        return AiFinance$$serializer.INSTANCE;
    }
}
