// The state holder under the name the code imports: a kotlinx.coroutines collector.
package state

import kotlinx.coroutines.flow.FlowCollector

typealias StateHolder = FlowCollector<Any?>
