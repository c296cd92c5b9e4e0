/*
 * Carries one-shot error messages and JavaScript snippets; the tests expect a toast and page
 * evaluation.
 */
package web

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import util.Event

class AccountViewModel : ViewModel() {
    val errorMessage = MutableLiveData<Event<String>>()
    val javascript = MutableLiveData<Event<String>>()
}
