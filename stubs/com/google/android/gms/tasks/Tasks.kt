// Stand-in for Play services tasks: a completed task holding its result, and a continuation.
package com.google.android.gms.tasks

class Task<T>(val result: T)

fun interface Continuation<A, B> {
    fun then(task: Task<A>): B
}
