/*
 * Sets up the application process: crash reporting, main-process services, pull-to-refresh
 * defaults, JSON and key-value storage, logging and a fixed font configuration. Each lifecycle
 * override calls super first. onTerminateOnMainProcess is the exception: it unregisters the
 * network monitor before calling super. Crash reports are gated on a stored consent flag.
 * Configuration changes are rewritten to a font scale of 1.0 and a weight adjustment of 400.
 */
package com.xc.nsla

import android.app.BaseApplication
import android.app.configureNotificationChannel
import android.content.Context
import android.content.res.Configuration
import android.util.PreferenceStore
import com.fasterxml.jackson.Jackson
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.defaults
import com.fasterxml.jackson.jacksonCodec
import com.tencent.bugly.reportBugly
import com.tencent.mmkv.MMKV
import app.context.AppContextHolder
import intents.logDir
import app.net.NetworkStateMonitor
import app.net.SessionConfig
import app.refresh.setDefaultFooterCreator
import app.refresh.setDefaultHeaderCreator
import app.refresh.setDefaultInitializer
import session.AppSettings
import ui.style.setFontScale
import ui.style.setFontWeightAdjustment
import app.support.ApiRequests
import app.support.initSdks
import app.support.initUpdater
import logging.XlogInitializer

/**
 * 启动配置入口。
 *
 * 负责应用初始化和全局组件注册。
 */
class Startup : BaseApplication() {
    override val tag: String get() = "VPN"

    /**
     * The base handling always runs, but the crash goes to the reporter only while
     * AppSettings.appAgreed is true.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        super.uncaughtException(t, e)
        if (AppSettings.appAgreed) {
            reportBugly(e)
        }
    }

    override fun onCreateOnMainProcess() {
        super.onCreateOnMainProcess()
        // 注册网络状态监听器
        NetworkStateMonitor.register(this)
        // 设置网络请求配置
        ApiRequests.setup(this, SessionConfig())
        // 配置通知渠道
        configureNotificationChannel()
        initUpdater(this)
        // 设置默认刷新组件初始化（统一刷新 UI 样式）
        setDefaultInitializer {
            // Every refresh layout built from these defaults has load-more, over-scroll bounce and
            // over-scroll drag turned off. Header and footer translation still move the content.
            setEnableLoadMore(false)
            setEnableAutoLoadMore(true)
            setEnableOverScrollBounce(false)
            setEnableOverScrollDrag(false)
            setEnablePureScrollMode(false)
            setEnableScrollContentWhenLoaded(true)
            setEnableHeaderTranslationContent(true)
            setEnableFooterTranslationContent(true)
        }
        // The creators are installed next to the initializer, so they apply to the first layout.
        setDefaultHeaderCreator { header ->
            setHeaderHeight(44f)
            // The 44f height above is set on the refresh layout, which is the lambda receiver,
            // while the colors go to the header instance passed in. The footer creator below
            // follows the same pattern.
            header.setPrimaryColor(0xFFC9CDDA.toInt())
            header.setAccentColor(0xFF33426B.toInt())
        }
        setDefaultFooterCreator { footer ->
            setFooterHeight(44f)
            footer.setPrimaryColor(0xFFC9CDDA.toInt())
            footer.setAccentColor(0xFF33426B.toInt())
        }
    }

    override fun onPostCreate() {
        super.onPostCreate()
        initSdks(this)
    }

    override fun initialize() {
        super.initialize()
        // NON_NULL leaves null fields out, and the two ordering features sort map keys and
        // property names. As a result, equal objects serialize to the same text regardless of
        // insertion order.
        Jackson.Default.config {
            serializationInclusion(JsonInclude.Include.NON_NULL)
            defaults()
            configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true)
            configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true)
        }
        PreferenceStore.json = jacksonCodec
        // MMKV has to be initialized with a context before any MMKV instance is opened.
        MMKV.initialize(this)
        XlogInitializer.init(
            this,
            logDir(),
            true,
            true,
            7,
            maxFileSize = 5242880L
        )
    }

    override fun shouldApplyConfiguration(newConfig: Configuration): Boolean {
        // `or` runs both setters, so the font weight is fixed even when the scale changed.
        return newConfig.setFontScale(1.0f) or newConfig.setFontWeightAdjustment(400)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The flag is cleared after the base context is attached, so anything checking
        // AppContextHolder.ready sees false until other code sets it.
        AppContextHolder.ready = false
    }

    /**
     * Teardown runs in reverse of onCreateOnMainProcess(): the monitor is unregistered before the base class shuts
     * down.
     */
    override fun onTerminateOnMainProcess() {
        // 注销网络状态监听器
        NetworkStateMonitor.unregister(this)
        super.onTerminateOnMainProcess()
    }
}
