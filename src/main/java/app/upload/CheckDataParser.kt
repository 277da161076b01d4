/*
 * Turns untyped argument maps into check request models and returns null unless every required
 * field is present and non-empty. The three parsers read the same bucket, credential and expiry
 * keys and differ only in how "data" is typed: a list of file paths, text content, or one file
 * path. Absent or null values default to an empty string, an empty list or 0, which the final
 * check then rejects; startTime alone is optional and stays null.
 */
package app.upload

import com.example.valderia.model.BatchImageData
import com.example.valderia.model.ImageCheckData
import com.example.valderia.model.TxtCheckData

object CheckDataParser {

    @Suppress("UNCHECKED_CAST")
    fun parseBatchImageData(params: Map<*, *>): BatchImageData? {
        // The safe cast does not check element types, so any ArrayList passes; a list of another
        // class becomes empty, and the result is then null.
        val data = BatchImageData(
            filePath = (params["data"] as? ArrayList<String>) ?: arrayListOf(),
            bucketName = params["bucketName"] as String? ?: "",
            bucketRegion = params["bucketRegion"] as String? ?: "",
            secretId = params["secretId"] as String? ?: "",
            secretKey = params["secretKey"] as String? ?: "",
            token = params["token"] as String? ?: "",
            expiredTime = params["expiredTime"] as Int? ?: 0,
            startTime = params["startTime"] as Int?,
        )

        // Only emptiness is checked, so whitespace-only strings are accepted.
        return if (data.filePath.isEmpty() || data.bucketName.isEmpty() || data.bucketRegion.isEmpty() ||
            data.secretId.isEmpty() || data.secretKey.isEmpty() || data.token.isEmpty() || data.expiredTime == 0
        ) {
            null
        } else {
            data
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun parseTxtCheckData(params: Map<*, *>): TxtCheckData? {
        val data = TxtCheckData(
            content = params["data"] as String? ?: "",
            bucketName = params["bucketName"] as String? ?: "",
            bucketRegion = params["bucketRegion"] as String? ?: "",
            secretId = params["secretId"] as String? ?: "",
            secretKey = params["secretKey"] as String? ?: "",
            token = params["token"] as String? ?: "",
            expiredTime = params["expiredTime"] as Int? ?: 0,
            startTime = params["startTime"] as Int?,
        )

        return if (data.content.isEmpty() || data.bucketName.isEmpty() || data.bucketRegion.isEmpty() ||
            data.secretId.isEmpty() || data.secretKey.isEmpty() || data.token.isEmpty() || data.expiredTime == 0
        ) {
            null
        } else {
            data
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun parseImageCheckData(params: Map<*, *>): ImageCheckData? {
        val data = ImageCheckData(
            filePath = params["data"] as String? ?: "",
            bucketName = params["bucketName"] as String? ?: "",
            bucketRegion = params["bucketRegion"] as String? ?: "",
            secretId = params["secretId"] as String? ?: "",
            secretKey = params["secretKey"] as String? ?: "",
            token = params["token"] as String? ?: "",
            expiredTime = params["expiredTime"] as Int? ?: 0,
            startTime = params["startTime"] as Int?,
        )

        return if (data.filePath.isEmpty() || data.bucketName.isEmpty() || data.bucketRegion.isEmpty() ||
            data.secretId.isEmpty() || data.secretKey.isEmpty() || data.token.isEmpty() || data.expiredTime == 0
        ) {
            null
        } else {
            data
        }
    }

}
