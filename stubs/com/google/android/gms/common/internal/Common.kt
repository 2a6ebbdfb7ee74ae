// Stand-in for Play services common internals: the precondition checks and an interface that
// no call reaches.
package com.google.android.gms.common.internal

interface d_2

object K_2 {
    @JvmStatic
    fun <T> h(reference: T?): T = reference ?: throw NullPointerException("null reference")

    @JvmStatic
    fun e(string: String?): String {
        require(!string.isNullOrEmpty()) { "Given String is empty or null" }
        return string
    }
}
