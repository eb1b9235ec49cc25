/*
 * Returns the single shared generated kotlinx serializer for AiSessionSummary values.
 */
package app.ai;

import com.elroria.app.ui.ai.AiSessionSummary$$serializer;

import kotlinx.serialization.KSerializer;

public final class AiSessionSummaryCompanion {
    public final KSerializer serializer() {
        return AiSessionSummary$$serializer.INSTANCE;
    }
}
