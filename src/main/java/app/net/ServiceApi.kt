package app.net

import com.fasterxml.jackson.databind.JsonNode
import com.xc.nsla.model.Bill
import com.xc.nsla.model.Device
import com.xc.nsla.model.User
import com.xc.nsla.net.PageResult
import com.xc.nsla.net.WebResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FormUrlEncoded
import retrofit2.http.FieldMap
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Service calls of the API, relative to the base URL of ApiRequests.setup. Bodies are exactly
 * JsonNode so JsonNodeConverterFactory writes them. Calls marked with NoLoading run in the
 * background without the loading card.
 */
interface ServiceApi {

    @GET("service/bills")
    fun bills(@QueryMap params: Map<String, String>): Call<WebResult<PageResult<Bill>>>

    @GET("service/devices")
    fun devices(@QueryMap params: Map<String, String>): Call<WebResult<List<Device>>>

    @POST("service/devices/unbind")
    fun unbindDevices(@Body body: JsonNode): Call<WebResult<Unit>>

    @POST("service/mobile/change")
    fun changeMobile(@Body body: JsonNode): Call<WebResult<User>>

    @NoLoading
    @POST("service/logs")
    suspend fun logs(@Body body: JsonNode): WebResult<JsonNode>

    @NoLoading
    @GET("service/token")
    suspend fun token(@QueryMap params: Map<String, String>): WebResult<JsonNode>

    @NoLoading
    @FormUrlEncoded
    @POST("service/switch")
    suspend fun switchServer(@FieldMap params: Map<String, String>): WebResult<JsonNode>

    /**
     * Goes to the VPN node itself, not to the API host.
     */
    @NoLoading
    @GET
    suspend fun address(@Url url: String, @QueryMap params: Map<String, String>): WebResult<JsonNode>
}

/**
 * The address call of the VPN node at host and port.
 */
suspend fun ServiceApi.address(host: String, port: Int, params: Map<String, String>): WebResult<JsonNode> =
    address("http://$host:$port/address", params)

object ServiceClient : app.retrofit.ApiCaller<ServiceApi>(ServiceApi::class.java)
