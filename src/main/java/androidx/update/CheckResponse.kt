package androidx.update

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CheckResponse(
    var fileMd5: String = "",
    var fileName: String = "",
    var fileSize: Long = 0L,
    var fileUrl: String = "",
    var forceUpdate: Boolean = false,
    var minVersionCode: Int = 0,
    var packageName: String = "",
    var updates: String = "",
    var versionCode: Long = 0L,
    var versionName: String = ""
): Parcelable
