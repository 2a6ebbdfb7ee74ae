/*
 * Tests how the renderer, with a minimum cluster size of 4, turns groups into markers. Smaller
 * groups get one marker per item, coloured from an item's colorHex property or the default colour.
 * Larger groups get a single group marker with a computed label and a cached icon. Re-rendering
 * reuses the same markers and refreshes their fields, and taps on item markers reach the click
 * listener.
 */
package app.maps.cluster

import android.graphics.Color
import clustering.ClusterManager
import clustering.GroupItem
import clustering.StaticGroup
import com.google.android.gms.maps.model.LatLng
import markers.MapMarker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClusterMarkerUpdaterTest {
    private val manager = ClusterManager()
    private val renderer = MarkerClusterRenderer(RuntimeEnvironment.getApplication(), manager, "#3366CC", 4)
    /**
     * a has a red colorHex, a title, a snippet and z-index 2. b has only a snippet, which is also
     * expected as its marker title.
     */
    private val a = MapItem(LatLng(1.0, 1.0), "3", hashMapOf("colorHex" to "#FF0000"), "A", "a", 2f)
    private val b = MapItem(LatLng(2.0, 2.0), "x", snippet = "only snippet")

    private fun markerOf(item: GroupItem): MapMarker = renderer.itemMarkerCache.byItem.getValue(item)

    /**
     * Samples the icon pixel at the horizontal centre, four pixels down, where the coloured circle
     * is expected.
     */
    private fun color(marker: MapMarker): Int = marker.delegate.icon!!.bitmap.run { getPixel(width / 2, 4) }

    @Test
    fun smallGroupGetsOneMarkerPerItem() {
        val rendered = renderer.render(listOf(StaticGroup(LatLng(0.0, 0.0), listOf(a, b))), null)
        val marker = markerOf(a)
        assertEquals(listOf(marker, markerOf(b)), manager.itemMarkers.markers)
        assertEquals(setOf(PositionedMarker(marker), PositionedMarker(markerOf(b))), rendered)
        assertSame(a, renderer.itemMarkerCache.byMarker[marker])
        assertEquals(LatLng(1.0, 1.0), marker.currentPosition())
        assertEquals(2f, marker.delegate.zIndex)
        assertEquals(Color.RED, color(marker))
        assertEquals(Color.parseColor("#3366CC"), color(markerOf(b)))
    }

    @Test
    fun newMarkersStartAtThePositionAndMoveToTheirItems() {
        val modifier = MarkerModifier(renderer)
        // A start position of 9,9 places the new marker there with z-index 0. Running the single
        // queued move then takes it to a's position.
        val updater = ClusterMarkerUpdater(renderer, StaticGroup(LatLng(0.0, 0.0), listOf(a)), HashSet(), LatLng(9.0, 9.0))
        ClusterMarkerUpdater.render(updater, modifier)
        assertEquals(LatLng(9.0, 9.0), markerOf(a).currentPosition())
        assertEquals(0f, markerOf(a).delegate.zIndex)
        modifier.pendingAdds.single().run()
        assertEquals(LatLng(1.0, 1.0), markerOf(a).currentPosition())
    }

    @Test
    fun reRenderUpdatesTheSameMarkers() {
        val group = listOf(StaticGroup(LatLng(0.0, 0.0), listOf(a, b)))
        renderer.render(group, null)
        // Marking the info window as shown makes the re-render show it once more, while b, never
        // shown, gets no extra show.
        markerOf(a).delegate.infoWindowShown = true
        a.title = "A2"
        a.snippet = "a2"
        a.latLng = LatLng(5.0, 5.0)
        a.zIndex = 7f
        // With colorHex removed, the re-rendered icon uses the default colour.
        a.properties.remove("colorHex")
        renderer.render(group, null)
        val marker = markerOf(a)
        assertEquals(2, manager.itemMarkers.markers.size)
        assertEquals("A2", marker.currentTitle())
        assertEquals("a2", marker.delegate.snippet)
        assertEquals(LatLng(5.0, 5.0), marker.currentPosition())
        assertEquals(7f, marker.delegate.zIndex)
        assertEquals(1, marker.delegate.infoWindowShows)
        assertEquals(Color.parseColor("#3366CC"), color(marker))
        assertEquals("only snippet", markerOf(b).currentTitle())
        assertEquals(0, markerOf(b).delegate.infoWindowShows)
    }

    @Test
    fun largeGroupShowsSummedLabelsAndBucketIcons() {
        // Labels 3, x, 5 and 1 are expected to show the text 10 with no icon cached. The 25 items
        // labelled 2 later show 50.
        val small = StaticGroup(LatLng(3.0, 3.0), listOf(a, b, MapItem(LatLng(4.0, 4.0), "5"), MapItem(LatLng(4.0, 4.0), "1")))
        val large = StaticGroup(LatLng(6.0, 6.0), List(25) { MapItem(LatLng(0.0, 0.0), "2") })
        val rendered = renderer.render(listOf(small), null)
        val marker = renderer.groupMarkerCache.byItem.getValue(small)
        assertEquals(setOf(PositionedMarker(marker)), rendered)
        assertEquals(LatLng(3.0, 3.0), marker.currentPosition())
        assertEquals("10", renderer.iconGenerator.textView.text.toString())
        assertTrue(renderer.icons.isEmpty())
        renderer.render(listOf(small, large), null)
        renderer.render(listOf(small, large), null)
        // After two renders of both groups, icons are cached under 4 and 20 and the text is white.
        assertEquals(setOf(4, 20), renderer.icons.keys)
        assertEquals(Color.WHITE, renderer.iconGenerator.textView.currentTextColor)
        assertEquals("50", renderer.iconGenerator.textView.text.toString())
        // After two renders each group still has exactly one group marker.
        assertEquals(2, manager.groupMarkers.markers.size)
    }

    @Test
    fun markerTapReachesTheItemClickListener() {
        renderer.render(listOf(StaticGroup(LatLng(0.0, 0.0), listOf(a))), null)
        // Without a listener the tap is not consumed. Once a listener is set, the tap is handled
        // and the listener receives a.
        assertFalse(manager.itemMarkers.tap(markerOf(a)))
        val clicked = ArrayList<GroupItem?>()
        renderer.itemClickListener = rendering.ItemClickListener { clicked.add(it) }
        assertTrue(manager.itemMarkers.tap(markerOf(a)))
        assertEquals(listOf<GroupItem?>(a), clicked)
    }
}
