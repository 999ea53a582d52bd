/*
 * Declares the account endpoints as a Retrofit interface and exposes them through AccountClient,
 * an ApiCaller made for AccountApi. POST calls send form-encoded fields and GET calls send query
 * maps; each answers with a WebResult envelope. Most return a Call for the caller to run, while
 * servers, user and whois are suspend functions that return the envelope directly.
 */
package app.net

import com.fasterxml.jackson.databind.JsonNode
import com.xc.nsla.model.User
import com.xc.nsla.net.WebResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Account calls of the API, relative to the base URL of ApiRequests.setup. Calls marked with
 * NoLoading run in the background without the loading card.
 */
interface AccountApi {

    /**
     * Each map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST("account/captcha")
    fun captcha(@FieldMap params: Map<String, String>): Call<WebResult<Unit>>

    @FormUrlEncoded
    @POST("account/login")
    fun login(@FieldMap params: Map<String, String>): Call<WebResult<User>>

    @FormUrlEncoded
    @POST("account/logoff")
    fun logoff(@FieldMap params: Map<String, String>): Call<WebResult<JsonNode>>

    @FormUrlEncoded
    @POST("account/logout")
    fun logout(@FieldMap params: Map<String, String>): Call<WebResult<Unit>>

    @FormUrlEncoded
    @POST("account/mobile/verify")
    fun oldMobile(@FieldMap params: Map<String, String>): Call<WebResult<JsonNode>>

    @FormUrlEncoded
    @POST("account/mobile/rebind")
    fun rebind(@FieldMap params: Map<String, String>): Call<WebResult<JsonNode>>

    @NoLoading
    @GET("account/servers")
    suspend fun servers(@QueryMap params: Map<String, String>): WebResult<JsonNode>

    @NoLoading
    @GET("account/app/update")
    fun update(@QueryMap params: Map<String, String>): Call<WebResult<JsonNode>>

    @NoLoading
    @GET("account/user")
    suspend fun user(@QueryMap params: Map<String, String>): WebResult<User>

    @NoLoading
    @GET("account/whois")
    suspend fun whois(@QueryMap params: Map<String, String>): WebResult<JsonNode>
}

/**
 * Callers reach the endpoints through this object; its type argument and class literal both name
 * AccountApi.
 */
object AccountClient : app.retrofit.ApiCaller<AccountApi>(AccountApi::class.java)
