package app.flow

import collectors.DispatchingCollector
import flows.DataFlow
import state.StateHolder

class FlowStateCollector(
    private val source: DataFlow,
    private val target: StateHolder
) {
    /**
     * Returns only once the source's collect call returns.
     */
    suspend fun collect() {
        source.collect(DispatchingCollector(target, 1))
    }
}
