/*
 * Lists the outcomes of an update check or download, each with a fixed integer code. Only Success
 * counts as having no error.
 */
package androidx.update

import util.extensions.findEnumByProperty

enum class CheckResult(val code: Int) {
    Success(0),

    ApkExists(1),
    CannotInstall(2),
    CannotWrite(3),
    Checking(4),
    Downloading(5),
    ForceUpdate(6),
    IgnoredUpdate(7),
    InvalidFile(8),
    InvalidFileName(9),
    InvalidFileMd5(10),
    InvalidFileSize(11),
    InvalidFileUrl(12),
    InvalidFileVersionCode(13),
    InvalidPackageName(14),
    NewUpdate(15),
    NoNetwork(16),
    NoUpdate(17),
    NoWifi(18),
    NullResponse(19),
    Timeout(20),
    NoEnoughSpace(21),

    Other(22);

    companion object {
        val CheckResult.hasError: Boolean
            get() = code != Success.code

        /**
         * Looks up the entry whose code matches. An unknown code, such as 99, falls back to Other
         * instead of failing.
         */
        fun valueOfCode(code: Int): CheckResult {
            return CheckResult::class.java.findEnumByProperty(CheckResult::code, code) ?: Other
        }
    }
}
