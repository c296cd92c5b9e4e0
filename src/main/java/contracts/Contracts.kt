package contracts

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts

typealias GetSingleContent = ActivityResultContracts.GetContent

typealias RequestPermissions = ActivityResultContracts.RequestMultiplePermissions

class OpenDocuments(private val flags: Int) : ActivityResultContracts.OpenMultipleDocuments() {
    override fun createIntent(context: Context, input: Array<String>) = super.createIntent(context, input).addFlags(flags)
}
