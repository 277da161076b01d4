package monitor

import record.DeviceRecordManager

/** The record types the device monitors store, as Dart names them in `cf_device_record`. */
internal object RecordTypes {
    const val NETWORK = 1
    const val SCREEN = 2
    const val BATTERY = 3
    const val GPS = 4

    fun add(type: Int, description: String) = DeviceRecordManager.getInstance().addRecord(type, description)
}
