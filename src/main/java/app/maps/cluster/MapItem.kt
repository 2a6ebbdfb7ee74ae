/*
 * A mutable map point that serves as a cluster group item; the GroupItem getters read the current
 * var fields, so later edits appear on the next render.
 */
package app.maps.cluster

import com.google.android.gms.maps.model.LatLng

import clustering.GroupItem

class MapItem(
    @JvmField var latLng: LatLng,
    @JvmField var label: String,
    @JvmField val properties: MutableMap<String, Any?> = HashMap(),
    @JvmField var title: String? = null,
    @JvmField var snippet: String? = null,
    @JvmField var zIndex: Float = 0f
) : GroupItem {
    override fun getPosition(): LatLng = latLng
    override fun getZIndex(): Float = zIndex
    override fun getTitle(): String? = title
    override fun getSnippet(): String? = snippet
}
