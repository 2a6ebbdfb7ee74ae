// Stand-in for a coroutines collector that hands each value on to a state holder.
package collectors

import flows.DataCollector
import state.StateHolder

class DispatchingCollector(private val holder: StateHolder, private val kind: Int) : DataCollector {
    override suspend fun emit(value: Any?) = holder.emit(value)
}
