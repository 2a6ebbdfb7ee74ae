/*
 * Checks that FlowStateCollector hands each flow value, nulls included, to its collector in order.
 * It also checks that a CallbackAdapter wrapping a flow can be collected as that flow.
 */
package app.flow

import app.bridge.CallbackAdapter
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.test.assertEquals

class FlowStateCollectorTest {
    @Test
    fun everyValueReachesTheStateHolderInOrder() = runBlocking<Unit> {
        val seen = ArrayList<Any?>()
        FlowStateCollector(flowOf<Any?>(1, "two", null), FlowCollector<Any?> { seen.add(it) }).collect()
        assertEquals(listOf<Any?>(1, "two", null), seen)
    }

    @Test
    fun adapterCollectsItsSourceFlow() = runBlocking<Unit> {
        assertEquals(listOf<Any?>("a", 2), CallbackAdapter(flowOf("a", 2), 0).toList())
    }
}
