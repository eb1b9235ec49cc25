/*
 * Another empty final subclass of I6.f, which differs from LegacyViewHolder only as a separate
 * type.
 */
package app.view.legacy;

import I6.f;

public final class LegacyViewHolderAlt extends f {
}
