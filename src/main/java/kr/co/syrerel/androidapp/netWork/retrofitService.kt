/*
 * Declares four server endpoints that Retrofit turns into HTTP calls against the client's base
 * URL. Each method returns an unsent Call carrying the raw ResponseBody, so callers must execute
 * it and parse the body themselves.
 */
package kr.co.syrerel.androidapp.netWork

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface retrofitService {
    @GET("/server/app/ads/charging_server")
    fun charging_server(): Call<ResponseBody>

    @FormUrlEncoded @POST("/server/app/ads/app_ads_view_server")
    fun app_ads_view_server(@Field("ads_code") ads_code: String, @Field("email") email: String): Call<ResponseBody>

    @FormUrlEncoded @POST("/log_server/update_log.php")
    fun update_log(@Field("email") email: String, @Field("to") to: String, @Field("from") from: String, ): Call<ResponseBody>

    @FormUrlEncoded @POST("/server/app/ads/admob_reward_server")
    fun admob_reward(@Field("email") email: String): Call<ResponseBody>
}
