/*
 * Splits typed phone digits into a country dial code and a local number, reporting each through
 * the callbacks.
 */
package app.auth

internal fun PhoneCodeUpdater(newDigits: String, previous: String, setCountry: (String) -> Unit, setLocal: (String) -> Unit, setCode: (String) -> Unit) {
    // Unchanged input returns early and calls no callback.
    if (newDigits == previous) return
    setCode(newDigits)
    val digits = newDigits.filter { it.isDigit() }
    // Try to match a known country dial code
    val matched = CountryList.countries
        .sortedByDescending { it.dialCode.length }
        .firstOrNull { digits.startsWith(it.dialCode) }
    // Longer codes are tried first. With codes 1 and 1234, input 12345 yields code 1234 and local
    // 5. Unmatched non-empty digits change neither country nor local.
    if (matched != null) {
        val localPart = digits.drop(matched.dialCode.length)
        setCountry(matched.dialCode)
        setLocal(localPart)
    } else if (digits.isEmpty()) {
        setLocal("")
    }
}
