// Stand-in for the maps utilities' clustering: an item, a group of items, a static group and the
// cluster manager's two marker collections.
package clustering

import com.google.android.gms.maps.model.LatLng
import markers.MarkerCollection

interface GroupItem {
    fun getPosition(): LatLng
    fun getZIndex(): Float
    fun getTitle(): String?
    fun getSnippet(): String?
}

interface MarkerGroup {
    fun getSize(): Int
    fun getItems(): Collection<GroupItem>
    fun getPosition(): LatLng
}

class StaticGroup(private val position: LatLng, private val items: Collection<GroupItem>) : MarkerGroup {
    override fun getSize(): Int = items.size
    override fun getItems(): Collection<GroupItem> = items
    override fun getPosition(): LatLng = position
}

class ClusterManager {
    @JvmField val itemMarkers = MarkerCollection()
    @JvmField val groupMarkers = MarkerCollection()
}
