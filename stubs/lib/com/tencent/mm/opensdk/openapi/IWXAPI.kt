// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves. Only the
// members the app calls are here.
package com.tencent.mm.opensdk.openapi

import android.content.Intent

interface IWXAPI {
    /** Records [appId] as the app this API answers for; false for a blank id. */
    fun registerApp(appId: String): Boolean

    /**
     * Reads the request or response an intent carries (see BaseReq/BaseResp.toBundle) and hands
     * it to [handler]. False when the intent carries none, or when its app id is not the
     * registered one.
     */
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler?): Boolean
}
