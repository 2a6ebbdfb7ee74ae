// Stand-in for AndroidX fragments: the manager's queue of pending requests for a result (E),
// its fragment store (c), a request (P_2: who, request code) and a fragment.
package androidx.fragment.app

import android.content.Intent
import java.util.ArrayDeque

class U_2 {
    @JvmField val E = ArrayDeque<P_2>()
    @JvmField val c = FragmentStore()
}

class P_2(@JvmField val a: String, @JvmField val b: Int)

class FragmentStore {
    @JvmField val fragments = HashMap<String, Fragment>()

    fun findFragmentByWho(who: String): Fragment? = fragments[who]
}

open class Fragment {
    // onActivityResult
    open fun u(requestCode: Int, resultCode: Int, data: Intent?) {}
}
