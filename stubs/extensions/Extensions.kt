// Stand-in for Kotlin extension helpers: a source flow (kotlinx.coroutines' Flow) and the
// integer parse.
package extensions

import kotlinx.coroutines.flow.Flow

typealias SourceFlow = Flow<Any?>

object StringExtensions {
    @JvmStatic
    fun toIntOrNull(s: String): Int? = s.toIntOrNull()
}
