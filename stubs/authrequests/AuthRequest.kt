// Stand-in for a sign-in request: the app and an optional tenant.
package authrequests

class AuthRequest(@JvmField val appName: String, @JvmField val tenantId: String?)
