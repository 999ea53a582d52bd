// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves. Only the
// members the app calls are here.
package com.tencent.mm.opensdk.modelbase

import android.os.Bundle

/** A response WeChat sends back to the app. [type] is its command type. */
abstract class BaseResp {
    @JvmField
    var errCode: Int = 0

    @JvmField
    var errStr: String? = null

    abstract val type: Int

    /** Writes this response into [bundle], the form an intent carries it in. */
    open fun toBundle(bundle: Bundle) {
        WxMessages.write(bundle, WxMessages.KIND_RESP, type, errCode, errStr)
    }
}
