package app.map

/** Predicate that matches marker overlays. */
class OverlayTypeFilter(
    private val kind: Int,
) : (K7.h_2) -> Boolean {
    /**
     * [kind] is ignored, so both instances match exactly the same overlays.
     */
    override fun invoke(overlay: K7.h_2): Boolean {
        return overlay is K7.f
    }

    companion object {
        val OVERLAY_FILTER = OverlayTypeFilter(0)
        val OVERLAY_FILTER_ALT = OverlayTypeFilter(1)
    }
}
