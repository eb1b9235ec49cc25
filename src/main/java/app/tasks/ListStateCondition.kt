package app.tasks

import app.refresh.RefreshIndicatorState

/**
 * Values derived from the pull-to-refresh state, chosen by [variant]:
 * 0 - pulled past half of the threshold or refreshing,
 * 1 - current pull progress,
 * otherwise - pulled past the threshold or refreshing.
 */
class ListStateCondition(
    private val state: RefreshIndicatorState,
    private val variant: Int,
) : () -> Any {

    /**
     * Returns Boolean for variant 0 and other variants, and Float for variant 1.
     */
    override fun invoke(): Any = when (variant) {
        0 -> state.progress > 0.5f || state.isRefreshing
        // For example, distancePulled 120 with threshold 80 gives 120 * 0.5 / 80 = 0.75.
        1 -> state.distancePulled.floatValue * 0.5f / state.threshold
        else -> state.progress > 1.0f || state.isRefreshing
    }
}
