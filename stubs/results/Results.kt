// Stand-in for AndroidX's activity result callback and result.
package results

import android.content.Intent

interface ResultCallback {
    fun onResult(obj: Any?)
}

class ResultData(@JvmField val resultCode: Int, @JvmField val data: Intent?)
