/*
 * Final subclass of I6.f that adds no members, so it behaves exactly like its parent.
 */
package app.view.legacy;

import I6.f;

public final class LegacyViewHolder extends f {
}
