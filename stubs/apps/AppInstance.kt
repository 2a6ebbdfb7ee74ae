// Stand-in for the Firebase app registry: one app per name.
package apps

class AppInstance private constructor(@JvmField val name: String) {
    companion object {
        private val apps = HashMap<String, AppInstance>()

        @JvmStatic
        fun forName(name: String): AppInstance = synchronized(apps) { apps.getOrPut(name) { AppInstance(name) } }
    }
}
