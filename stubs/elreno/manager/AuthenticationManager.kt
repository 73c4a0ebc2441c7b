// Stand-in for the Elreno host app (not served by any registry): links a ticketing account to the fan's profile.
package elreno.manager

import android.app.Activity
import com.google.gson.Gson
import com.sportinginnovations.elreno.fan360.account.AuthenticationConnectionRequest
import elreno.ElrenoConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/** Sends connection requests to the host's fan-profile server; the callback runs on the activity's UI thread. */
class AuthenticationManager private constructor() {

    interface AuthenticationCallback {
        fun onAuthenticated()
        fun onAuthenticationError(t: Throwable?)
        fun onUnauthorizedError(t: Throwable?)
    }

    private val client = OkHttpClient()
    private val gson = Gson()

    fun authenticateConnection(activity: Activity, request: AuthenticationConnectionRequest, callback: AuthenticationCallback) {
        val url = ElrenoConfig.Fan360Url(activity).trimEnd('/') + CONNECTIONS_PATH
        val httpRequest = Request.Builder()
            .url(url)
            .post(gson.toJson(request).toRequestBody(JSON))
            .build()
        client.newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { callback.onAuthenticationError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                response.close()
                activity.runOnUiThread {
                    when {
                        code == 401 -> callback.onUnauthorizedError(IOException("Unauthorized: HTTP $code"))
                        code in 200..299 -> callback.onAuthenticated()
                        else -> callback.onAuthenticationError(IOException("HTTP $code"))
                    }
                }
            }
        })
    }

    companion object {
        private const val CONNECTIONS_PATH = "/account/connections"
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val manager by lazy { AuthenticationManager() }

        @JvmStatic
        fun getInstance(): AuthenticationManager = manager
    }
}
