/*
 * Exposes one shared serializer instance bound to the `ApiResponse` class.
 */
package com.elroria.app.data

import kotlin.reflect.KClass
import s7.E_2

class ApiResponseSerializer(kClass: KClass<ApiResponse>) : E_2<ApiResponse>(kClass) {
    companion object {
        @JvmField
        val INSTANCE = ApiResponseSerializer(ApiResponse::class)
    }
}
