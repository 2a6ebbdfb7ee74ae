// Stand-in for Firebase sign-in value types: settings, the user and a token result.
package auth

import builders.SettingsBuilder

class AuthSettings(builder: SettingsBuilder) {
    @JvmField var tenantId: String? = null
}

class AuthUser(@JvmField val appName: String, @JvmField val tenantId: String?, @JvmField val uid: String?)

class TokenResult(@JvmField val token: String?)
