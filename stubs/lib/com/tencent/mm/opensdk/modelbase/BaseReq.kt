// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves. Only the
// members the app calls are here.
package com.tencent.mm.opensdk.modelbase

import android.os.Bundle

/** A request WeChat sends to the app. [type] is its command type. */
abstract class BaseReq {
    abstract val type: Int

    /** Writes this request into [bundle], the form an intent carries it in. */
    open fun toBundle(bundle: Bundle) {
        WxMessages.write(bundle, WxMessages.KIND_REQ, type, 0, null)
    }
}
