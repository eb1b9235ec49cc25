/*
 * Returns the single shared generated kotlinx serializer for AiRenameBody values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiRenameBody$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiRenameBodyCompanion {
    public final KSerializer serializer() {
        return AiRenameBody$$serializer.INSTANCE;
    }
}
