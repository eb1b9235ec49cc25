/*
 * Returns the single shared generated kotlinx serializer for AiSessionTurn values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiSessionTurn$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiSessionTurnCompanion {
    public final KSerializer serializer() {
        return AiSessionTurn$$serializer.INSTANCE;
    }
}
