/*
 * Wraps the Android Context that DeviceRecordManager keeps after init.
 */
package record

import android.content.Context

internal class ContextHolder(val context: Context)
