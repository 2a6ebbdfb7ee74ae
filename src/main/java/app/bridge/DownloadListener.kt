/*
 * Declares the callback that receives the outcome of a finished download.
 */
package app.bridge

import java.io.IOException

interface DownloadListener {
    fun onDownloadResult(source: String?, status: Int, ioException: IOException?, bytes: ByteArray?, headers: Map<*, *>?)
}
