/*
 * take hands out the content once and null afterwards, so observeEvent ignores values already
 * handled.
 */
package util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

class Event<T : Any>(private var content: T?) {
    fun take(): T? = content.also { content = null }
}

fun <T : Any> observeEvent(liveData: LiveData<Event<T>>, owner: LifecycleOwner, onEvent: (T) -> Unit) {
    liveData.observe(owner) { it.take()?.let(onEvent) }
}
