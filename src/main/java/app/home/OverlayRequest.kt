/*
 * Pairs a sheet key with its string-keyed arguments, which TopBarContent passes on to its content.
 */
package app.home

import home.SheetKey as ChatType

data class OverlayRequest(val key: ChatType, val args: Map<String, Any?>)
