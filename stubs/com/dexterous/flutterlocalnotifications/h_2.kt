// Stand-in for an interface of the Flutter local notifications plugin; no call reaches it.
package com.dexterous.flutterlocalnotifications

interface h_2
