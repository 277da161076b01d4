package setup

import android.app.Application

/**
 * App-level Flutter set-up. Each engine here starts with MainActivity and its plugins come from
 * GeneratedPluginRegistrant, so the application has nothing to prepare.
 */
object FlutterSetup {
    fun register(application: Application) {}
}
