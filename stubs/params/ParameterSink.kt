// Stand-in for a URL parameter sink.
package params

interface ParameterSink {
    fun addParameter(str: String, value: String)
}
