// Stand-in for the Flutter engine's method channel reply.
package channels

interface ChannelResult {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
}
