/*
 * Renders one marker group onto the map, reusing markers already cached for it. Below
 * renderer.minClusterSize each item gets its own marker, stored both ways in itemMarkerCache;
 * otherwise the group gets one marker, stored both ways in groupMarkerCache. A newly created
 * marker starts at position when that is set, and a MarkerAnimation to its real spot is queued on
 * the modifier under its lock. Every marker used is added to renderedMarkers as a
 * PositionedMarker. RemoteExceptions from marker delegates are rethrown as RemoteCallException.
 */
package app.maps.cluster

import android.graphics.Color
import android.os.RemoteException
import android.util.Log
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng

import clustering.MarkerGroup
import icons.BitmapIcons
import markers.MapMarker
import markers.MapMarkerOptions
import runtime.RemoteCallException

/**
 * Holds the inputs of one render pass; position, when non-null, is where newly created markers
 * appear before being animated.
 */
class ClusterMarkerUpdater(
    @JvmField val renderer: MarkerClusterRenderer,
    @JvmField val cluster: MarkerGroup,
    @JvmField val renderedMarkers: MutableSet<PositionedMarker>,
    @JvmField val position: LatLng?
) {
    companion object {
        // Small groups get one marker per item, larger ones a single marker showing the summed item counts
        @JvmStatic
        fun render(updater: ClusterMarkerUpdater, modifier: MarkerModifier) {
            val renderer = updater.renderer
            val cluster = updater.cluster
            val markerManager = renderer.clusterManager
            val color = renderer.defaultColorHex
            val set = updater.renderedMarkers
            val latLng = updater.position
            // Sizes below minClusterSize take the per-item path. For example, with a minimum of 4,
            // a group of 3 gets three markers and a group of 4 gets one marker.
            if (cluster.getSize() < renderer.minClusterSize) {
                val iterator = cluster.getItems().iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    val element = iterator.next()
                    val itemCache = renderer.itemMarkerCache
                    val existing = itemCache.byItem.get(element)
                    val marker: MapMarker
                    val positioned: PositionedMarker
                    if (existing == null) {
                        val markerOptions = MapMarkerOptions()
                        // With a start position, the marker is placed there and no zIndex is set.
                        // Otherwise it goes directly to the item's position with its zIndex.
                        if (latLng != null) {
                            markerOptions.markerPosition = latLng
                        } else {
                            markerOptions.position(element.getPosition())
                            markerOptions.zIndex = element.getZIndex()
                        }
                        val item = element as MapItem
                        Log.d(
                            "CustomClusterRenderer",
                            "onBeforeClusterItemRendered: item=$item"
                        )
                        // A missing or non-String colorHex property falls back to the renderer's
                        // default color.
                        var colorHex2 = item.properties.get("colorHex") as? String
                        if (colorHex2 == null) colorHex2 = color
                        markerOptions.icon = BitmapIcons.fromBitmap(renderer.itemIcon(item.label, colorHex2))
                        marker = markerManager.itemMarkers.addMarker(markerOptions)
                        positioned = PositionedMarker(marker)
                        // Cached in both directions, so later passes can find the item from its
                        // marker and the marker from its item.
                        itemCache.byItem.put(element, marker)
                        itemCache.byMarker.put(marker, element)
                        if (latLng != null) {
                            val latLng2 = element.getPosition()
                            // The animation runs from the start position to the item's own
                            // position; pendingAdds is only touched while holding modifier.lock.
                            val reentrantLock = modifier.lock
                            reentrantLock.lock()
                            modifier.pendingAdds.add(
                                MarkerAnimation(modifier.renderer as MarkerClusterRenderer, positioned, latLng, latLng2)
                            )
                            reentrantLock.unlock()
                        }
                    } else {
                        marker = existing
                        positioned = PositionedMarker(existing)
                        val title = element.getTitle()
                        val delegate = existing.delegate
                        var changed: Boolean
                        // With both title and snippet present, each is compared and updated on its
                        // own. With only a snippet, it becomes the title if different. With only a
                        // title, it replaces a differing one. changed records whether any update
                        // happened.
                        if (title != null && element.getSnippet() != null) {
                            if (element.getTitle() != existing.currentTitle()) {
                                existing.updateTitle(element.getTitle())
                                changed = true
                            } else {
                                changed = false
                            }
                            val snippet = element.getSnippet()
                            val currentSnippet = try {
                                delegate.zzl()
                            } catch (e1: RemoteException) {
                                throw RemoteCallException(e1)
                            }
                            if (snippet != currentSnippet) {
                                val newSnippet = element.getSnippet()
                                try {
                                    delegate.zzy(newSnippet)
                                } catch (e1: RemoteException) {
                                    throw RemoteCallException(e1)
                                }
                                changed = true
                            }
                        } else if (element.getSnippet() != null && element.getSnippet() != existing.currentTitle()) {
                            existing.updateTitle(element.getSnippet())
                            changed = true
                        } else if (element.getTitle() == null || element.getTitle() == existing.currentTitle()) {
                            changed = false
                        } else {
                            existing.updateTitle(element.getTitle())
                            changed = true
                        }
                        // A moved item gets its new position and has its zIndex re-sent, which
                        // also counts as a change.
                        if (existing.currentPosition() != element.getPosition()) {
                            existing.updatePosition(element.getPosition())
                            val floatValue = element.getZIndex()
                            try {
                                delegate.zzC(floatValue)
                                changed = true
                            } catch (e2: RemoteException) {
                                throw RemoteCallException(e2)
                            }
                        }
                        // The follow-up delegate calls run only when something was updated.
                        if (changed) {
                            try {
                                if (delegate.zzH()) {
                                    delegate.zzD()
                                }
                            } catch (e3: RemoteException) {
                                throw RemoteCallException(e3)
                            }
                        }
                    }
                    // The icon is redrawn for new and reused markers alike, so label or color
                    // changes show up even when nothing else moved.
                    val item = element as MapItem
                    val hexColor = item.properties.get("colorHex") as? String ?: color
                    marker.updateIcon(BitmapIcons.fromBitmap(renderer.itemIcon(item.label, hexColor)))
                    set.add(positioned)
                }
            } else {
                val groupCache = renderer.groupMarkerCache
                val existing = groupCache.byItem.get(cluster)
                val marker: MapMarker
                val positioned: PositionedMarker
                var count2: Int
                if (existing == null) {
                    val markerOptions2 = MapMarkerOptions()
                    // A new group marker starts at position when given, else at the group's own
                    // position.
                    markerOptions2.position(latLng ?: cluster.getPosition())
                    val clusterItems = cluster.getItems() as Iterable<MapItem>
                    var count = 0
                    val itemIterator = clusterItems.iterator()
                    while (itemIterator.hasNext()) {
                        // Labels that parse as integers add their value, and other labels count as
                        // 1; labels "3", "x", "2" give 6.
                        val parsed = itemIterator.next().label.toIntOrNull()
                        count = count + if (parsed != null) parsed else 1
                    }
                    markerOptions2.icon = BitmapIcons.fromBitmap(renderer.clusterIcon(count.toString(), color))
                    Log.d("CustomClusterRenderer", "set cluster icon for sum count=$count")
                    marker = markerManager.groupMarkers.addMarker(markerOptions2)
                    groupCache.byItem.put(cluster, marker)
                    groupCache.byMarker.put(marker, cluster)
                    positioned = PositionedMarker(marker)
                    if (latLng != null) {
                        val latLng3 = cluster.getPosition()
                        val reentrantLock2 = modifier.lock
                        reentrantLock2.lock()
                        modifier.pendingAdds.add(
                            MarkerAnimation(modifier.renderer as MarkerClusterRenderer, positioned, latLng, latLng3)
                        )
                        reentrantLock2.unlock()
                    }
                    // count2 restarts at 0 because the loop after both branches sums the labels
                    // again.
                    count2 = 0
                } else {
                    marker = existing
                    positioned = PositionedMarker(existing)
                    var bucket = cluster.getSize()
                    val buckets = MarkerClusterRenderer.BUCKETS
                    // Round the size down to the nearest bucket
                    if (bucket > buckets[0]) {
                        // A size at or below buckets[0] is kept. A size in [buckets[i],
                        // buckets[i+1]) becomes buckets[i] for i from 0 to 5. Anything at or above
                        // buckets[6] becomes buckets[6], so BUCKETS must hold at least seven
                        // entries.
                        var i2 = 0
                        while (true) {
                            if (i2 >= 6) {
                                bucket = buckets[6]
                                break
                            }
                            val next = i2 + 1
                            if (bucket < buckets[next]) {
                                bucket = buckets[i2]
                                break
                            }
                            i2 = next
                        }
                    }
                    val icons = renderer.icons
                    // Icons are cached per bucket, so each bucket's icon is built once and then
                    // reused.
                    var icon = icons.get(bucket)
                    if (icon == null) {
                        val paint = renderer.coloredCircleBackground.getPaint()
                        // Hue falls from 220 at bucket 0 to 0 at 300 and above, along a squared
                        // curve. Bucket 150 gives f1 = 150 and a hue of 150²/90000 × 220 = 55.
                        val f1 = 300.0f - Math.min(bucket.toFloat(), 300.0f)
                        paint.setColor(Color.HSVToColor(floatArrayOf(f1 * f1 / 90000.0f * 220.0f, 1.0f, 0.6f)))
                        val iconGenerator = renderer.iconGenerator
                        val textView = iconGenerator.textView as TextView?
                        if (textView != null) {
                            textView.setTextAppearance(iconGenerator.context, 2131887252)
                        }
                        count2 = 0
                        // Sizes below buckets[0] are labeled with the exact number; others show
                        // the bucket followed by '+'.
                        icon = BitmapIcons.fromBitmap(
                            iconGenerator.makeIcon(if (bucket < buckets[0]) bucket.toString() else "$bucket+")
                        )
                        icons.put(bucket, icon)
                    } else {
                        count2 = 0
                    }
                    existing.updateIcon(icon)
                }
                // Runs for new and reused group markers alike, and the sum starts from the 0 set
                // in either branch.
                val clusterItems2 = cluster.getItems() as Iterable<MapItem>
                val itemIterator2 = clusterItems2.iterator()
                while (itemIterator2.hasNext()) {
                    val parsed = itemIterator2.next().label.toIntOrNull()
                    count2 += if (parsed != null) parsed else 1
                }
                // The group marker always ends with the summed-label icon in the default color,
                // replacing any icon set above.
                marker.updateIcon(BitmapIcons.fromBitmap(renderer.clusterIcon(count2.toString(), color)))
                set.add(positioned)
            }
        }
    }
}
