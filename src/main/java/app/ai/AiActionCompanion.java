/*
 * Returns the single shared generated kotlinx serializer for AiAction values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiAction$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiActionCompanion {
    public final KSerializer serializer() {
        return AiAction$$serializer.INSTANCE;
    }
}
