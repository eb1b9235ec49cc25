/*
 * Orders Country objects by the length of their dial code alone.
 */
package app.auth;

import java.util.Comparator;

public final class CountryNameComparator implements Comparator {
    // longer dial codes sort first
    @Override
    public final int compare(Object obj, Object obj2) {
        // The arguments are swapped to get descending order. For example, IL "972" against US "1"
        // gives Integer.compare(1, 3) = -1, so IL sorts first. Equal lengths give 0, and a
        // non-Country argument throws ClassCastException.
        return Integer.compare(((Country) obj2).getDialCode().length(), ((Country) obj).getDialCode().length());
    }
}
