package media

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

/**
 * The MediaStore collection of an asset type (1 image, 2 video, 3 audio, else all files) and the
 * URI of one asset in it.
 */
object MediaUriResolver {
    fun collectionFor(type: Int): Uri = when (type) {
        1 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        2 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        3 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        else -> MediaStore.Files.getContentUri("external")
    }

    fun withId(id: Long, collection: Uri): Uri = ContentUris.withAppendedId(collection, id)
}
