/*
 * Pairs a measurement host with the Context that measurement work uses.
 */
package app.bridge

import android.content.Context

class MeasurementBridge(@JvmField val host: MeasurementHost, @JvmField val measurementContext: Context)

class MeasurementRecord
