/*
 * Decides for each record type whether DeviceRecordManager stores a new record.
 */
package record

/**
 * 过滤器
 */
interface RecordFilter {
    fun accepts(type:Int):Boolean
}
