// Stand-in for a Flutter plugin's permission callback.
package permissions

interface PermissionCallback {
    fun onPermissionResult(granted: Boolean)
    fun onRequestInProgress()
}
