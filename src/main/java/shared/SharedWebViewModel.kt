/*
 * Activity-scoped holder of the next URL to open, posted as an Event.
 */
package shared

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import util.Event

class SharedWebViewModel : ViewModel() {
    val url = MutableLiveData<Event<String>>()
}
