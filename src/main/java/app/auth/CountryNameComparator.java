package app.auth;

import F7.g_2;
import java.util.Comparator;

/**
 * Casts both arguments to Country, so any other element type throws ClassCastException.
 */
public final class CountryNameComparator implements Comparator {
    // longer dial codes sort first
    @Override
    public final int compare(Object obj, Object obj2) {
        return g_2.n(((Country) obj2).dialCode.length(), ((Country) obj).dialCode.length());
    }
}
