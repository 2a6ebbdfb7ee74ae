// Stand-in for AndroidX's calls into the platform ContentInfo builder.
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/**
 * Passes each argument straight to the platform ContentInfo.Builder, which exists from API level
 * 31.
 */
object ContentInfoCalls {
    @JvmStatic
    fun newBuilder(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    @JvmStatic
    fun applyExtras(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }

    @JvmStatic
    fun applyLinkUri(builder: ContentInfo.Builder, uri: Uri?) {
        builder.setLinkUri(uri)
    }

    @JvmStatic
    fun applyFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }
}
