// The flow types under the names the code imports: kotlinx.coroutines' own.
package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

typealias DataFlow = Flow<Any?>
typealias DataCollector = FlowCollector<Any?>
