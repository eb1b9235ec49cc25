/*
 * Returns the single shared generated kotlinx serializer for AiChatMessage values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiChatMessage$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiChatMessageCompanion {
    public final KSerializer serializer() {
        return AiChatMessage$$serializer.INSTANCE;
    }
}
