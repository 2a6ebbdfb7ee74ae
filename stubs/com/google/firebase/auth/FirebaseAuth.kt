// Stand-in for the Firebase sign-in service: one instance per app, its tenant, the user signed in
// per tenant, and a backend (e) that signs in with what it is given.
package com.google.firebase.auth

import apps.AppInstance
import auth.AuthSettings
import auth.AuthUser

class FirebaseAuth private constructor(@JvmField val a: AppInstance) {
    @JvmField var i: String? = null
    private val users = HashMap<String?, AuthUser>()
    @JvmField val e = Backend()

    val f: AuthUser
        get() = users[i] ?: throw IllegalStateException("No user signed in for tenant $i")

    fun g(tenantId: String) {
        i = tenantId
    }

    inner class Backend {
        fun zza(app: AppInstance, settings: AuthSettings?, token: String?): AuthUser =
            AuthUser(app.name, settings?.tenantId, token).also { users[it.tenantId] = it }
    }

    companion object {
        private val instances = HashMap<AppInstance, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: AppInstance): FirebaseAuth =
            synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
    }
}
