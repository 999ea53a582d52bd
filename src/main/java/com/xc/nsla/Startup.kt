package com.xc.nsla

import android.app.b_2
import android.app.k_2
import android.content.Context
import android.content.res.Configuration
import android.util.c_2
import com.fasterxml.jackson.Jackson
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.defaults
import com.fasterxml.jackson.jacksonCodec
import com.tencent.bugly.reportBugly
import com.tencent.mmkv.a_2
import app.context.AppContextHolder
import intents.logDir
import app.net.NetworkStateMonitor
import app.net.SessionConfig
import refresh.setDefaultFooterCreator
import refresh.setDefaultHeaderCreator
import refresh.setDefaultInitializer
import session.AppSettings
import style.setFontScale
import style.setFontWeightAdjustment
import app.support.ApiRequests
import app.support.AppUpdateUtils
import app.support.SupportHelper
import logging.XlogInitializer

/**
 * 启动配置入口。
 *
 * 负责应用初始化和全局组件注册。
 */
class Startup : b_2() {
    private val tag2 = "VPN"

    override fun b(): String = tag2

    /**
     * The crash goes to the default handling first; it is reported to Bugly only after the user
     * has agreed, never before.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        super.uncaughtException(t, e)
        if (AppSettings.appAgreed) {
            reportBugly(e)
        }
    }

    override fun g() {
        super.g()
        // 注册网络状态监听器
        NetworkStateMonitor.instance.register(this)
        // 设置网络请求配置
        ApiRequests.setup(this, SessionConfig())
        // 配置通知渠道
        k_2.f(this)
        AppUpdateUtils.initUpdater(this)
        // 设置默认刷新组件初始化（统一刷新 UI 样式）
        setDefaultInitializer { layout ->
            layout.p(false)
            layout.n(true)
            layout.a(false)
            layout.c(false)
            layout.l(false)
            layout.k(true)
            layout.g(true)
            layout.b(true)
            // These creators are installed from inside the initializer, so they take effect only
            // once the initializer itself runs.
            setDefaultHeaderCreator { layout, header ->
                layout.m(44f)
                header.l(0xFFC9CDDA.toInt())
                header.k(0xFF33426B.toInt())
            }
            setDefaultFooterCreator { layout, footer ->
                layout.e(44f)
                footer.l(0xFFC9CDDA.toInt())
                footer.k(0xFF33426B.toInt())
            }
        }
    }

    override fun k() {
        super.k()
        SupportHelper.initSdks(this)
    }

    override fun m() {
        super.m()
        Jackson.Default.config {
            serializationInclusion(JsonInclude.Include.NON_NULL)
            defaults()
            // NON_NULL drops null fields, and sorting map keys and properties makes field order
            // fixed, so equal objects serialize to identical JSON strings.
            configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true)
            configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true)
        }
        c_2.g(jacksonCodec)
        a_2.e(this)
        XlogInitializer.initialize(
            this,
            logDir(),
            true,
            true,
            7,
            maxFileSize = 5242880L
        )
    }

    override fun Configuration.a(): Boolean {
        // `||` short-circuits: if setFontScale returns true, setFontWeightAdjustment is not called
        // at all.
        return setFontScale(1.0f) || setFontWeightAdjustment(400)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppContextHolder.ready = false
    }

    /**
     * Teardown runs in reverse of g(): the monitor is unregistered before the base class shuts
     * down.
     */
    override fun r() {
        // 注销网络状态监听器
        NetworkStateMonitor.instance.unregister(this)
        super.r()
    }
}
