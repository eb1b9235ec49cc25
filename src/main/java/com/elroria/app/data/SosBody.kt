package com.elroria.app.data

import kotlinx.serialization.Serializable

// Location is optional; accuracy lets the viewer flag a coarse fix.
@Serializable
data class SosBody(val lat: Double? = null, val lng: Double? = null, val accuracy: Double? = null)
