/*
 * Returns the single shared generated kotlinx serializer for AiSessionDetail values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiSessionDetail$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiSessionDetailCompanion {
    public final KSerializer serializer() {
        return AiSessionDetail$$serializer.INSTANCE;
    }
}
