package map

/** Set once CrewApp has registered the live map sheet in this process. */
object LiveMapSetup {
    @Volatile
    var registered = false
}
