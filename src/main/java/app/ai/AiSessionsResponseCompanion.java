/*
 * Returns the single shared generated kotlinx serializer for AiSessionsResponse values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiSessionsResponse$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiSessionsResponseCompanion {
    public final KSerializer serializer() {
        return AiSessionsResponse$$serializer.INSTANCE;
    }
}
