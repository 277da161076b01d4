package app.log

import java.io.File

/**
 * Gives a log file the name it is uploaded under.
 */
fun interface FileRenamer {
    fun rename(file: File): File
}
