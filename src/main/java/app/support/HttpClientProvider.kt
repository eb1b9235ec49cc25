/*
 * Factory that builds a new OkHttpClient each time it is invoked.
 */
package app.support

import okhttp3.OkHttpClient

internal val instance: () -> OkHttpClient = {
    OkHttpClient()
}
