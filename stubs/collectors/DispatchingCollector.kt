// Stand-in for a coroutines collector that hands each value on to a state holder.
package collectors

import kotlinx.coroutines.flow.FlowCollector

class DispatchingCollector(private val holder: FlowCollector<Any?>, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = holder.emit(value)
}
