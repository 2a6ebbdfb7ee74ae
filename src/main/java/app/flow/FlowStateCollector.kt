/*
 * Collects source in the caller's coroutine, handing each value to target through a
 * DispatchingCollector.
 */
package app.flow

import collectors.DispatchingCollector

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowStateCollector(
    private val source: Flow<Any?>,
    private val target: FlowCollector<Any?>
) {
    suspend fun collect() {
        source.collect(DispatchingCollector(target, 1))
    }
}
