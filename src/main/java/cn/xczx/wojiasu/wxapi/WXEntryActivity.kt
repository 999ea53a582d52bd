package cn.xczx.wojiasu.wxapi

import com.tencent.wechat.WxResponseActivity

/**
 * The activity WeChat starts with its callbacks: `<application package>.wxapi.WXEntryActivity`.
 */
class WXEntryActivity : WxResponseActivity()
