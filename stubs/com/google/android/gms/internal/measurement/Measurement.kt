// Stand-in for two types of the Play services measurement client: the log callback and the
// object built from the measurement context.
package com.google.android.gms.internal.measurement

import android.content.Context

interface zzr {
    fun zza(level: Int, message: String, args: List<*>, first: Boolean, second: Boolean)
}

class zzt(@JvmField val context: Context)
