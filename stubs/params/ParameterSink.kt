// Stand-in for a URL parameter sink.
package params

interface ParameterSink {
    fun addParameter(name: String, value: String)
}
