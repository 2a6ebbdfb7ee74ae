// Stand-in for the crash reporter's breadcrumb source.
package crashsources

import breadcrumbs.BreadcrumbSink

interface BreadcrumbRegistry {
    fun registerBreadcrumbHandler(handler: BreadcrumbSink)
}
