// Stand-in for the Play Store's integrity service, which Robolectric does not have (there the
// integrity library answers PLAY_STORE_NOT_FOUND): an IntegrityManager that answers each request
// with a token for its nonce, laid out as the service's decoded verdict (requestDetails.nonce,
// deviceIntegrity), base64url JSON without the service's encryption and signature.
// A test hands it to IntegrityManagerFactory.create through a Robolectric shadow.
package integrity

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityTokenResponse
import org.json.JSONArray
import org.json.JSONObject

object PlayIntegrityStandIn {

    /**
     * Every nonce gets a token here, unlike the service, which fails a request whose nonce is too
     * short, too long or not base64.
     */
    fun manager(context: Context) = IntegrityManager { request ->
        val verdict = JSONObject()
            .put("requestDetails", JSONObject()
                .put("requestPackageName", context.packageName)
                .put("nonce", request.nonce())
                .put("timestampMillis", System.currentTimeMillis()))
            .put("deviceIntegrity", JSONObject().put("deviceRecognitionVerdict", JSONArray().put("MEETS_DEVICE_INTEGRITY")))
        val token = Base64.encodeToString(verdict.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        Tasks.forResult(object : IntegrityTokenResponse() {
            override fun token() = token
            override fun showDialog(activity: Activity, code: Int): Task<Int> = Tasks.forResult(0)
        })
    }
}
