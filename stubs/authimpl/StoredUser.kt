// Stand-in for the sign-in service's stored user: the app it belongs to.
package authimpl

class StoredUser(@JvmField val appName: String)
