// Stand-in for a coroutines collector that hands each value on to the collector it wraps.
package adapters

import flows.DataCollector

class MappingCollector(private val downstream: DataCollector, private val kind: Int) : DataCollector {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
