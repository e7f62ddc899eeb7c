/*
 * Builds the single HTTP client the repository sends through, and supplies the device id that
 * every request carries. The API is created lazily on first use from a string resource. The device
 * id is read from preferences and created only once. getRequest always hands back the one
 * RequestRepository held here.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.brivalio.v.show.R
import com.google.gson.JsonObject
import com.jingling.common.app.BaseApplication
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.UUID

/** The backend's one endpoint form: POST api/<name> with a JSON object of strings. */
interface BackendApi {
    /**
     * name fills the path segment, so each repository method chooses its endpoint by a plain
     * string.
     */
    @POST("api/{name}")
    fun call(@Path("name") name: String, @Header("X-Device") device: String, @Body body: Map<String, String?>): Call<JsonObject>
}

object RequestHelper {
    private val repository = RequestRepository()

    /** Retrofit over the base URL of R.string.api_base_url; callbacks run on the main thread. */
    internal val api: BackendApi by lazy {
        // Retrofit accepts the base URL only if it ends in '/', and then resolves api/{name}
        // beneath it.
        Retrofit.Builder()
            .baseUrl(BaseApplication.instance.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(BackendApi::class.java)
    }

    /** This install's id, sent as X-Device: the backend keeps one user per device. */
    internal fun deviceId(): String = SpUtils.getString("device_id").ifEmpty {
        // On the first call the preference is empty, so a random UUID is made and stored; later
        // calls return that stored value.
        UUID.randomUUID().toString().also { SpUtils.putString("device_id", it) }
    }

    /** The one repository; [owner] (the calling view model) does not scope the calls. */
    @JvmStatic
    fun getRequest(owner: Any?): RequestRepository = repository
}
