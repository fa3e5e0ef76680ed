/*
 * Holds one Retrofit client that getInstance builds on its first call and returns on every later
 * call, using the fixed base URL and a Gson converter for parsing.
 */
package kr.co.syrerel.androidapp.netWork

import com.google.gson.GsonBuilder

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object retrofitClient {
    private var instance: Retrofit? = null
    /**
     * Lenient mode lets Gson accept loosely formed JSON instead of throwing.
     */
    private val gson = GsonBuilder().setLenient().create()
    private const val BASE_URL = "https://broadcaster.example"

    fun getInstance() : Retrofit {
        if (instance == null) {
            instance = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
        }
        return instance!!
    }
}
