// Stand-in for AndroidX's ContentInfoCompat: the builder interface and the built payload.
package content

import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

interface ContentBuilder {
    fun build(): ContentPayload
    fun setExtras(bundle: Bundle?)
    fun setContentUri(uri: Uri?)
    fun setFlags(flags: Int)
}

class PlatformContent(@JvmField val info: ContentInfo)

class ContentPayload(@JvmField val content: PlatformContent)
