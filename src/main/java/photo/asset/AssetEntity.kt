/*
 * Describes one media store item. directoryPath is computed once at construction: it is the
 * relative path under scoped storage and the parent of path otherwise. getUri builds a content URI
 * from id and the collection chosen by type.
 */
package photo.asset

import android.net.Uri
import java.io.File
import media.MediaUriResolver
import media.ScopedStorageChecker

/**
 * directoryPath is null under scoped storage when androidQRelativePath is absent, or when path has
 * no parent, as with "a.jpg".
 */
data class AssetEntity(
    val id: Long,
    val path: String,
    val duration: Long,
    val createDt: Long,
    val width: Int,
    val height: Int,
    val type: Int,
    val displayName: String,
    val modifiedDate: Long,
    val orientation: Int,
    val lat: Double? = null,
    val lng: Double? = null,
    val androidQRelativePath: String? = null,
    val mimeType: String? = null,
) {
    /** 目录路径 */
    val directoryPath: String? =
        if (ScopedStorageChecker.isScopedStorage()) {
            // 使用相对路径作为目录
            androidQRelativePath
        } else {
            // 从文件路径解析目录
            File(path).parent
        }

    /** 获取 URI */
    fun getUri(): Uri {
        val collection = MediaUriResolver.collectionFor(type)

        return MediaUriResolver.withId(id, collection)
    }
}
