/*
 * Opens several documents at once, ORing the caller's flags into the stock ACTION_OPEN_DOCUMENT
 * intent the base contract builds.
 */
package contracts

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts

class OpenDocuments(private val flags: Int) : ActivityResultContracts.OpenMultipleDocuments() {
    override fun createIntent(context: Context, input: Array<String>) = super.createIntent(context, input).addFlags(flags)
}
