// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves. Only the
// members the app calls are here.
package com.tencent.mm.opensdk.modelpay

import com.tencent.mm.opensdk.modelbase.BaseResp

class JumpToOfflinePay {
    class Resp : BaseResp() {
        override val type: Int get() = 24
    }
}
