/*
 * Returns the single shared generated kotlinx serializer for AiChatRequest values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiChatRequest$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiChatRequestCompanion {
    public final KSerializer serializer() {
        return AiChatRequest$$serializer.INSTANCE;
    }
}
