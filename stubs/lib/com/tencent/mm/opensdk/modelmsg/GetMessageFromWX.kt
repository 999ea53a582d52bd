// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves. Only the
// members the app calls are here.
package com.tencent.mm.opensdk.modelmsg

import com.tencent.mm.opensdk.modelbase.BaseResp

class GetMessageFromWX {
    class Resp : BaseResp() {
        override val type: Int get() = 3
    }
}
