package app.api;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Currency codes offered wherever the user picks a currency.
 */
public abstract class CurrencyCodes {
    /**
     * Fixed-size list built from an array, so callers cannot add or remove codes at runtime.
     */
    public static final List<String> currencies =
            CollectionsKt.listOf(new String[]{"ILS", "USD", "EUR", "GBP", "CHF", "AUD", "JPY"});
}
