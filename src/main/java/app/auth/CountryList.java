/*
 * Supplies the fixed set of 22 countries offered for selection. Each entry is a Country made of an
 * ISO-style code, an escaped Unicode string and a dial code written without a plus sign. The list
 * is created once, when the class is first used, and is backed by the array through Arrays.asList.
 * Its size is therefore fixed: add or remove throws UnsupportedOperationException, while set
 * writes through to the array.
 */
package app.auth;

import java.util.List;

public abstract class CountryList {
    public static final List<Country> countries;

    static {
        // The array length must equal the highest index filled below plus one. A skipped slot
        // would leave a null Country in the list, and an index past 21 would throw
        // ArrayIndexOutOfBoundsException during class initialization.
        Country[] countryArr = new Country[22];
        countryArr[0] = new Country("IL", "\ud83c\uddee\ud83c\uddf1", "972");
        countryArr[1] = new Country("US", "\ud83c\uddfa\ud83c\uddf8", "1");
        countryArr[2] = new Country("GB", "\ud83c\uddec\ud83c\udde7", "44");
        countryArr[3] = new Country("FR", "\ud83c\uddeb\ud83c\uddf7", "33");
        countryArr[4] = new Country("DE", "\ud83c\udde9\ud83c\uddea", "49");
        countryArr[5] = new Country("ES", "\ud83c\uddea\ud83c\uddf8", "34");
        countryArr[6] = new Country("IT", "\ud83c\uddee\ud83c\uddf9", "39");
        countryArr[7] = new Country("NL", "\ud83c\uddf3\ud83c\uddf1", "31");
        countryArr[8] = new Country("CH", "\ud83c\udde8\ud83c\udded", "41");
        countryArr[9] = new Country("AT", "\ud83c\udde6\ud83c\uddf9", "43");
        countryArr[10] = new Country("BE", "\ud83c\udde7\ud83c\uddea", "32");
        countryArr[11] = new Country("PT", "\ud83c\uddf5\ud83c\uddf9", "351");
        countryArr[12] = new Country("GR", "\ud83c\uddec\ud83c\uddf7", "30");
        countryArr[13] = new Country("AU", "\ud83c\udde6\ud83c\uddfa", "61");
        countryArr[14] = new Country("AE", "\ud83c\udde6\ud83c\uddea", "971");
        countryArr[15] = new Country("TR", "\ud83c\uddf9\ud83c\uddf7", "90");
        countryArr[16] = new Country("RU", "\ud83c\uddf7\ud83c\uddfa", "7");
        countryArr[17] = new Country("UA", "\ud83c\uddfa\ud83c\udde6", "380");
        countryArr[18] = new Country("IN", "\ud83c\uddee\ud83c\uddf3", "91");
        countryArr[19] = new Country("BR", "\ud83c\udde7\ud83c\uddf7", "55");
        countryArr[20] = new Country("JP", "\ud83c\uddef\ud83c\uddf5", "81");
        countryArr[21] = new Country("TH", "\ud83c\uddf9\ud83c\udded", "66");
        // Built once on first use of the class, in this order (CountryNameComparator, longer dial
        // codes first, is not applied here).
        countries = java.util.Arrays.asList(countryArr);
    }
}
