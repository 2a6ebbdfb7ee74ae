// Stand-in for the maps utilities' cluster renderer interface: its item click listener and the
// marker cache in both directions.
package rendering

import clustering.GroupItem
import markers.MapMarker

interface ItemRenderer {
    val itemClickListener: ItemClickListener?
    val markerCache: MarkerCache<GroupItem>
}

fun interface ItemClickListener {
    fun onItemClick(item: GroupItem?): Boolean
}

class MarkerCache<T> {
    @JvmField val byItem = HashMap<T, MapMarker>()
    @JvmField val byMarker = HashMap<MapMarker, T>()
}
