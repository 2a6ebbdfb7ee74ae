package app.bridge

import android.util.Log

import com.google.android.gms.measurement.internal.zzjp

import java.io.IOException

/**
 * The measurement service's side of finished downloads: the bytes of a successful one (2xx, no
 * exception) are kept for their source, anything else is logged as a warning.
 */
class ServiceHub {

    @JvmField
    val downloads = HashMap<String?, ByteArray?>()

    fun onDownloadComplete(source: String?, status: Int, ioException: IOException?, bytes: ByteArray?, headers: Map<*, *>?) {
        if (ioException == null && status in 200..299) {
            downloads[source] = bytes
        } else {
            Log.w("ServiceHub", "Download from $source failed with status $status", ioException)
        }
    }

    companion object {
        @JvmStatic
        fun ensureInitialized(component: zzjp.Scheduler) {
            check(component.initialized) { "Component not initialized" }
        }
    }
}
