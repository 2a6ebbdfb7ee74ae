/*
 * Fails fast when the measurement logger is missing, and sends log writes through fixed channels.
 * Each channel calls android.util.Log.println with its own tag and priority. The arguments follow
 * the message after a colon, separated by commas, and the bare message is written when there are
 * none.
 */
package app.bridge

import android.util.Log

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Holds the logger, which stays null until it is created.
 */
class MeasurementHost(@JvmField val logger: MeasurementLogger?) {

    companion object {
        @OptIn(ExperimentalContracts::class)
        @JvmStatic
        fun checkInitialized(logger: MeasurementLogger?) {
            // A normal return tells the compiler that logger is non-null, so callers can use it
            // afterwards without another check.
            contract { returns() implies (logger != null) }
            checkNotNull(logger) { "Component not created" }
        }
    }
}

/**
 * One channel per level and flag. Each writes to android.util.Log under its own tag, with the
 * level's priority.
 */
class MeasurementLogger {
    @JvmField val levelOneLog = LogChannel("levelOne", Log.ERROR)
    @JvmField val levelTwoFirstLog = LogChannel("levelTwoFirst", Log.WARN)
    @JvmField val levelTwoSecondLog = LogChannel("levelTwoSecond", Log.WARN)
    @JvmField val levelTwoLog = LogChannel("levelTwo", Log.WARN)
    @JvmField val levelFourLog = LogChannel("levelFour", Log.DEBUG)
    @JvmField val levelFiveFirstLog = LogChannel("levelFiveFirst", Log.VERBOSE)
    @JvmField val levelFiveSecondLog = LogChannel("levelFiveSecond", Log.VERBOSE)
    @JvmField val levelFiveLog = LogChannel("levelFive", Log.VERBOSE)
    @JvmField val fallbackLog = LogChannel("fallback", Log.INFO)
}

class LogChannel(private val tag: String, private val priority: Int) {
    fun logWithArg(arg: Any?, msg: String) = write(msg, arg)

    fun logWithTwoArgs(msg: String, a: Any?, b: Any?) = write(msg, a, b)

    fun logWithThreeArgs(msg: String, a: Any?, b: Any?, c: Any?) = write(msg, a, b, c)

    fun logMessage(msg: String) = write(msg)

    private fun write(msg: String, vararg args: Any?) {
        // For example, msg "msg" with args 1 and 2 gives "msg: 1, 2", and msg "msg" with no args
        // gives just "msg".
        Log.println(priority, tag, if (args.isEmpty()) msg else msg + ": " + args.joinToString())
    }
}
