package provider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileProviderUtils {
    /**
     * A content Uri for the file through the app's FileProvider, declared in the manifest with the
     * authority `<package>.fileprovider`.
     */
    fun uriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}
