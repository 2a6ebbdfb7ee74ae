// Stand-in for Firebase sign-in value types: settings, the user, a token result, a stored user,
// a request naming an app and tenant, and the settings builder.
package auth

import builders.SettingsBuilder

class AuthSettings(builder: SettingsBuilder) {
    @JvmField var tenantId: String? = null
}

class AuthUser(@JvmField val appName: String, @JvmField val tenantId: String?, @JvmField val uid: String?)

class TokenResult(@JvmField val token: String?)
