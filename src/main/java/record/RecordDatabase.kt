/*
 * Stores records in a single SQLite table of string ids and JSON text, giving DeviceRecordManager
 * insert, batch query and delete-by-id. The SQLiteOpenHelper base opens the file lazily and calls
 * onCreate or onUpgrade on first access. The table name comes from the constructor.
 */
package record

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import model.DataModel
import app.log.Logger

internal class RecordDatabase(
    context: Context?, name: String?,
    factory: SQLiteDatabase.CursorFactory?, version: Int,
    private val tableName: String
) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * 根据key删除一条已缓存的记录
     */
    fun deleteRecord(key: String) {
        // Deleting an id that is not in the table changes nothing.
        if (writableDatabase != null && writableDatabase.isOpen) {
            writableDatabase.delete(tableName, "id=?", arrayOf(key))
        }
    }

    /**
     * 查询缓存
     */
    fun queryRecords(limitNumber: Int): List<DataModel> {
        val list: MutableList<DataModel> = ArrayList()
        // Any failure to open the database ends with an empty list instead of a query.
        if (readableDatabase == null || !readableDatabase.isOpen) {
            return list
        }
        // No ordering is requested, so SQLite decides which rows fill the batch; the limit is
        // passed as a string such as "100".
        val cursor = readableDatabase.query(
            tableName,
            arrayOf("id", "data"),
            null,
            null,
            null,
            null,
            null,
            "" + limitNumber
        )
        try {
            val idIndex = cursor.getColumnIndex("id")
            val dataIndex = cursor.getColumnIndex("data")
            // A missing column gives index -1, so an empty list is returned; the finally block
            // still closes the cursor.
            if (idIndex < 0 || dataIndex < 0) {
                return list
            }

            while (cursor.moveToNext()) {
                list.add(
                    DataModel(
                        cursor.getString(idIndex),
                        cursor.getString(dataIndex)
                    )
                )
            }
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * 插入记录
     *
     * @param key  数据的key
     * @param data json字符串
     */
    fun insert(key: String, data: String) {
        // SQLiteDatabase.insert returns -1 rather than throwing on a conflict, so a second record
        // with the same type and timestamp leaves the first row in place.
        val database = writableDatabase
        if (database != null) {
            val values = ContentValues()
            values.put("id", key)
            values.put("data", data)
            database!!.insert(tableName, null, values)
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        if (db != null && db.isOpen) {
            // id is the primary key, so each type_timestamp key can hold only one row.
            val sql = "CREATE TABLE IF NOT EXISTS $tableName (id string PRIMARY KEY, data text NOT NULL)"
            try {
                db!!.execSQL(sql)
            } catch (e: Exception) {
                Logger.getInstance().log("创建数据库失败:" + e.message)
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (db != null && db.isOpen) {
            // An upgrade drops the table with all pending records and recreates it empty through
            // onCreate.
            val sql = "DROP TABLE IF EXISTS " + tableName
            try {
                db!!.execSQL(sql)
                onCreate(db)
            } catch (e: Exception) {
                Logger.getInstance().log("更新数据库table失败:" + e.message)
            }
        }
    }

    companion object
}
