/*
 * Holds the fields of an update check reply and carries them across a Parcel, so the reply can
 * travel in a Bundle to the worker service. writeToParcel and CREATOR must handle the same ten
 * fields in the same order.
 */
package androidx.update

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Written into a Parcel field by field in declaration order (the build has no parcelize plugin).
 */
@Keep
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
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileMd5)
        dest.writeString(fileName)
        dest.writeLong(fileSize)
        dest.writeString(fileUrl)
        // The boolean goes out as an Int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        dest.writeInt(if (forceUpdate) 1 else 0)
        dest.writeInt(minVersionCode)
        dest.writeString(packageName)
        dest.writeString(updates)
        dest.writeLong(versionCode)
        dest.writeString(versionName)
    }

    companion object CREATOR : Parcelable.Creator<CheckResponse> {
        /**
         * Reads each field back by position, so reordering either side misaligns every later
         * field. A null string read back becomes an empty string.
         */
        override fun createFromParcel(source: Parcel): CheckResponse = CheckResponse(
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readLong(),
            source.readString().orEmpty(),
            source.readInt() != 0,
            source.readInt(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readLong(),
            source.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<CheckResponse?> = arrayOfNulls(size)
    }
}
