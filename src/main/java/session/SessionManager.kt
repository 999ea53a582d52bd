/*
 * Fetches the current user from WebApi and saves it to AppSettings. It publishes expiration and
 * trial flags through LiveData. It then derives a UserStatus and posts it to state. refreshStatus
 * blocks its thread with runBlocking, so it belongs on a worker thread. reset posts the initial
 * values back.
 */
package session

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.WebApi
import app.support.handleResult
import app.support.isTrialAvailable
import app.util.formatMillis
import coroutines.ConflatedSignal
import kotlinx.coroutines.runBlocking

object SessionManager {

    private val refreshSignal = ConflatedSignal()
    private val stateLive = MutableLiveData(UserStatus.Default)
    private val expirationLive = MutableLiveData<Long?>(null)
    private val trialedLive = MutableLiveData(!isTrialAvailable)

    val expiration: LiveData<Long?> get() = expirationLive
    val state: LiveData<UserStatus> get() = stateLive


    fun reset() {
        stateLive.postValue(UserStatus.Default)
        expirationLive.postValue(null)
        trialedLive.postValue(false)
    }

    @WorkerThread
    fun refreshStatus(): UserStatus {
        // runBlocking holds the calling thread until the request and handleResult finish.
        val user = runBlocking {
            WebApi.user()?.handleResult()
        }
        // A null result leaves the saved user and the expiration and trial values unchanged.
        if (user != null) {
            AppSettings.currentUser = user
            expirationLive.postValue(user.expiration)
            trialedLive.postValue(user.trialed == 1)
        }

        val expiration = user?.expiration
        val token = user?.token

        // A blank token wins over any expiration. For example, with a token and expiration one
        // second in the past the result is Expired. With a token, no expiration and trialed 0 it
        // is NewUser.
        val state =
                if (token.isNullOrBlank()) {
                    UserStatus.Default
                } else if (expiration != null && expiration <= System.currentTimeMillis()) {
                    // 过期
                    UserStatus.Expired
                } else if (expiration != null && expiration > System.currentTimeMillis()) {
                    UserStatus.Subscribed
                } else if (user != null && user.trialed == 0) {
                    // 新用户,有未使用的试用
                    UserStatus.NewUser
                } else {
                    // 试用过或起始状态为试用,可能没有有效期
                    stateLive.value ?: UserStatus.Default
                }

        AppLogger.log("Session-账号", "当前状态: $state [有效期: ${expiration?.formatMillis("yyyy-MM-dd")}]")
        stateLive.postValue(state)
        return state
    }

    fun requestRefresh() {
        refreshSignal.emit()
    }
}
