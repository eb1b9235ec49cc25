/*
 * Runs a foreground service that keeps the newest fused location fix in memory and, on a fixed
 * timer, sends it to the server while live sharing is switched on. Each onStartCommand first posts
 * the ongoing notification. It then either tears everything down for ACTION_STOP or, on the first
 * start only, registers for location updates and launches the report loop. The location callback
 * writes lastLocation on the main looper while the loop reads it on the IO dispatcher, which is
 * why that field is volatile. Each upload runs as its own coroutine in the same scope, so
 * cancelling the scope cancels the loop and any pending uploads.
 */
package com.elroria.app.ui.locations.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.map.sharingLiveLocationLabel
import app.map.yourLocationSharedMessage
import app.prefs.LiveLocationPrefs
import app.repository.LocationPingCall
import app.settings.SettingsRepository
import app.settings.resolve
import com.elroria.app.CrewApp
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LocationForegroundService : Service() {

    /**
     * SupervisorJob keeps a failed upload from cancelling the loop or other uploads; once
     * cancelled, this scope runs no further launched work.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Guards against a second callback and a second loop when onStartCommand is called again on
     * the same instance.
     */
    private var started = false
    @Volatile
    private var lastLocation: Location? = null
    @Volatile
    private var lastLocationTime: Long = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating one whose id already exists does not add a
        // duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "live_location", resolve(sharingLiveLocationLabel, SettingsRepository.currentLanguage), NotificationManager.IMPORTANCE_LOW
            ).apply { setShowBadge(false) }
            nm.createNotificationChannel(channel)
        }
        val n = NotificationCompat.Builder(this, "live_location")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(resolve(sharingLiveLocationLabel, SettingsRepository.currentLanguage))
            .setContentText(resolve(yourLocationSharedMessage, SettingsRepository.currentLanguage))
            .setOngoing(true)
            .setCategory("service")
            .build()
        // Promotion to foreground happens on every start, even a stop request; if it throws, the
        // service stops itself and asks not to be restarted.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // From Q the location service type is passed; both branches use id 4201, so later
                // starts replace the same notification.
                ServiceCompat.startForeground(this, 4201, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(4201, n)
            }
        } catch (e: Exception) {
            stopSelf()
            return START_NOT_STICKY
        }
        
        val action = intent?.action
        // Stop path: clearing started makes onDestroy skip a second teardown.
        if (action == ACTION_STOP) {
            started = false
            locationCallback?.let { cb ->
                fusedLocationClient?.removeLocationUpdates(cb)
            }
            locationCallback = null
            fusedLocationClient = null
            serviceScope.cancel()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }

        // Only the first start registers updates and starts the loop; later starts just refresh
        // the notification.
        if (!started) {
            started = true
            // Either fine or coarse permission suffices; with neither, no updates are requested,
            // lastLocation stays null and the loop never reports.
            val hasLocationPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (hasLocationPermission) {
                val client = LocationServices.getFusedLocationProviderClient(this).also { fusedLocationClient = it }
                // High accuracy, aiming for a fix every 15000 ms, never faster than 10000 ms, and
                // only after moving at least 25 m.
                val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 15000L)
                    .setMinUpdateIntervalMillis(10000L)
                    .setMinUpdateDistanceMeters(25.0f)
                    .build()
                val callback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        result.lastLocation?.let { lastLocation = it; lastLocationTime = System.currentTimeMillis() }
                    }
                }
                locationCallback = callback
                // If registration throws, the service keeps running without fixes.
                try { client.requestLocationUpdates(request, callback, Looper.getMainLooper()) } catch (@Suppress("UNUSED_VARIABLE") e: Throwable) { }
            }
            serviceScope.launch {
                while (true) {
                    // Reports are made only while this device shares its location; otherwise the
                    // loop just waits.
                    if (LiveLocationPrefs.isSharing(applicationContext)) {
                        // Reading the volatile once into a local gives one consistent object; with
                        // no newer fix, the same location is sent again on each tick.
                        val loc = lastLocation
                        loc?.let { reportLocation(it) }
                    }
                    val intervalSec = INTERVAL_SECONDS
                    // 15 × 1000 = 15000 ms between ticks; delay is cancellable, so cancelling
                    // serviceScope ends the loop here.
                    kotlinx.coroutines.delay(intervalSec * 1000L)
                }
            }
        }
        // If the system recreates the service, onStartCommand gets a null intent, whose null
        // action takes the start path.
        return START_STICKY
    }

    override fun onDestroy() {
        // After a stop request started is false, so only an unstopped instance unregisters and
        // cancels here.
        if (started) {
            locationCallback?.let { cb ->
                fusedLocationClient?.removeLocationUpdates(cb)
            }
            serviceScope.cancel()
        }
        super.onDestroy()
    }

    fun reportLocation(location: Location) {
        // Returns without reporting when the application is not a CrewApp.
        val app = applicationContext as? CrewApp ?: return
        val repository = app.container.repository
        serviceScope.launch {
            try {
                // Errors are dropped; the next tick sends a fresh location.
                val accuracy = if (location.hasAccuracy()) location.accuracy.toDouble() else null
                repository.apiClient.callApi { LocationPingCall(location.latitude, location.longitude, accuracy)(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val ACTION_STOP = "com.elroria.app.location.STOP"

        /** Seconds between two reports. */
        const val INTERVAL_SECONDS = 15
    }
}
