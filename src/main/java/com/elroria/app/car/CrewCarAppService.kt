package com.elroria.app.car

import android.content.Intent
import androidx.car.app.CarAppService
import androidx.car.app.Screen
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator
import androidx.lifecycle.lifecycleScope
import app.car.HomeScreen
import com.elroria.app.CrewApp
import kotlinx.coroutines.launch

/** Android Auto's entry: the car host binds it and gets a [CrewCarSession]. */
class CrewCarAppService : CarAppService() {
    override fun createHostValidator(): HostValidator =
        HostValidator.Builder(applicationContext).addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample).build()

    override fun onCreateSession(): Session = CrewCarSession()
}

/**
 * One connection to the car: loads the user's groups, as the phone's home does, and opens the home
 * screen (places, live, groups) on the app's repository.
 */
class CrewCarSession : Session() {
    override fun onCreateScreen(intent: Intent): Screen {
        val repository = (carContext.applicationContext as CrewApp).container.repository
        lifecycleScope.launch { runCatching { repository.loadGroups() } }
        return HomeScreen(carContext, repository)
    }
}
