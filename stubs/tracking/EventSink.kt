// Stand-in for the crash reporter's analytics event sink.
package tracking

class EventSink
