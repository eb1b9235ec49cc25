/*
 * Returns the single shared generated kotlinx serializer for AiChatResponse values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiChatResponse$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiChatResponseCompanion {
    public final KSerializer serializer() {
        return AiChatResponse$$serializer.INSTANCE;
    }
}
