/*
 * Returns the single shared generated kotlinx serializer for AiCard values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiCard$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiCardCompanion {
    public final KSerializer serializer() {
        return AiCard$$serializer.INSTANCE;
    }
}
