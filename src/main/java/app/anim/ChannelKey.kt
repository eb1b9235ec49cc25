/*
 * Identifies an animation by its source, mode and seed, treating two keys as equal only when all
 * three match, and builds a ChannelInstance over the source's instance for a scope.
 */
package app.anim

class ChannelKey(
    private val source: ChannelSource,
    private val mode: Int,
    private val seed: Long,
) : AnimationKey {
    override fun create(scope: AnimationScope): AnimationInstance = ChannelInstance(source.create(scope), mode, seed)

    override fun equals(other: Any?): Boolean =
        other is ChannelKey && other.source == source && other.mode == mode && other.seed == seed

    override fun hashCode(): Int = ((source.hashCode() * 31 + ModeHashing.hash(mode)) * 31) + seed.hashCode()
}
