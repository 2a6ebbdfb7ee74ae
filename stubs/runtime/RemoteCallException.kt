// Stand-in for the maps SDK's unchecked wrapper of a RemoteException.
package runtime

import android.os.RemoteException

class RemoteCallException(cause: RemoteException) : RuntimeException(cause)
