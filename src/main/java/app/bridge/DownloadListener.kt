package app.bridge

import java.io.IOException

interface DownloadListener {
    fun onDownloadResult(source: String?, status: Int, iOException: IOException?, bArr: ByteArray?, map: Map<*, *>?)
}
