/*
 * Kotlin extension wrappers over the Bugly CrashReport static API, each passing its receiver
 * Context or WebView as the first argument. The JvmName annotations give Java callers SDK-style
 * names such as setUserId and setAppChannel. userStrategy builds a UserStrategy that already holds
 * the app's version name and package name, and crashReport can take it as its strategy argument.
 */
@file:JvmName("CrashUtils")

package com.tencent.bugly

import android.content.Context
import android.webkit.WebView
import com.tencent.bugly.crashreport.CrashReport
import app.packages.AppInfo
import app.packages.getPackageMetaData

// Falls back to the BUGLY_APP_ID package meta-data when no id is given
inline fun Context.crashReport(crashRegistryId: String? = null,
                               isDebug: Boolean = true,
                               strategy: CrashReport.UserStrategy? = null) =
        CrashReport.initCrashReport(
                this,
                crashRegistryId ?: getPackageMetaData()?.getString("BUGLY_APP_ID"),
                isDebug,
                strategy)

fun Context.putUserData(key: String, value: String) = CrashReport.putUserData(this, key, value)

fun Context.setAllThreadStackEnable(enable: Boolean, contain: Boolean) =
        CrashReport.setAllThreadStackEnable(this, enable, contain)

@JvmName("setAppChannel")
fun Context.setBuglyAppChannel(channel: String?) = CrashReport.setAppChannel(this, channel)

@JvmName("setAppPackage")
fun Context.setBuglyAppPackage(value: String?) = CrashReport.setAppPackage(this, value)

@JvmName("setAppVersion")
fun Context.setBuglyAppVersion(version: String?) = CrashReport.setAppVersion(this, version)

@JvmName("setDeviceId")
fun Context.setBuglyDeviceId(id: String?) = CrashReport.setDeviceId(this, id)

@JvmName("setDeviceModel")
fun Context.setBuglyDeviceModel(model: String?) = CrashReport.setDeviceModel(this, model)

@JvmName("setUserId")
fun Context.setBuglyUserId(userId: String?) = CrashReport.setUserId(this, userId)

/**
 * Forwards the tag to the SDK's user scene tag, and Java callers see it as setUserTag.
 */
@JvmName("setUserTag")
fun Context.setBuglyUserTag(tag: Int) = CrashReport.setUserSceneTag(this, tag)

fun Context.setIsTestDevice(enabled: Boolean) = CrashReport.setIsDevelopmentDevice(this, enabled)

fun WebView.setJavascriptMonitor(autoInject: Boolean) =
        CrashReport.setJavascriptMonitor(this, autoInject)

/**
 * Version and package are set before init runs, so the caller's block can override either value.
 */
fun Context.userStrategy(init: CrashReport.UserStrategy.() -> Unit) =
        CrashReport.UserStrategy(this).apply {
            setAppVersion(AppInfo.versionName)
            setAppPackageName(packageName)
            init()
        }

/**
 * Reports an exception that was already caught, without ending the process.
 */
inline fun reportBugly(throwable: Throwable) = CrashReport.postCatchedException(throwable)

/**
 * Makes the SDK throw a Java crash on purpose, to check that crash reports are captured.
 */
inline fun testJavaCrash() = CrashReport.testJavaCrash()
