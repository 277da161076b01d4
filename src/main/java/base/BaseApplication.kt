package base

import android.app.Application

/**
 * The base of the app's Application classes.
 */
open class BaseApplication : Application()
