/*
 * Turns each backend action into one POST. A public method fixes three things: the endpoint name,
 * the class the reply's data is read into, and the named string fields of the body. It hands all
 * three to call. call adds the device id header, sends through RequestHelper.api, and checks the
 * reply's code field before calling back. No state is kept between requests apart from the shared
 * Gson.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jingling.common.bean.HomePageBean
import com.jingling.common.bean.NewPeopleWelfareBean
import com.jingling.common.bean.NewUserRedBean
import com.jingling.common.bean.NewerSevenSignInBean
import com.jingling.common.bean.RtaTargetBean
import com.jingling.common.bean.CaptchaVerifyBean
import com.jingling.common.bean.WithdrawResultBean
import com.jingling.common.bean.caige.CaigeDatiBean
import com.jingling.common.bean.caige.CaigeHomePageBean
import com.jingling.common.bean.caige.CaigeRedInfoBean
import com.jingling.common.bean.caige.CaigeSmallRedBean
import com.jingling.common.bean.drama.DramaHomeBean
import com.jingling.common.bean.drama.DramaRedBean
import com.jingling.common.model.videoshow.RedPaperModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Every backend call the view models make; each answers through its [ResultCallBack] on the main thread. */
class RequestRepository {
    // Config and user
    fun getAppConfig(cb: ResultCallBack<AppConfig>) = call("getAppConfig", AppConfig::class.java, cb)

    // Home
    fun getDramaHome(cb: ResultCallBack<DramaHomeBean>) = call("getDramaHome", DramaHomeBean::class.java, cb)
    /**
     * Methods without parameters send an empty map, so the body is {}.
     */
    fun getRtaTarget(cb: ResultCallBack<RtaTargetBean>) = call("getRtaTarget", RtaTargetBean::class.java, cb)
    fun rtaWithdraw(cb: ResultCallBack<RtaTargetBean>) = call("rtaWithdraw", RtaTargetBean::class.java, cb)
    fun getSevenSignIn(cb: ResultCallBack<NewerSevenSignInBean>) = call("getSevenSignIn", NewerSevenSignInBean::class.java, cb)
    fun signIn(cb: ResultCallBack<NewerSevenSignInBean>) = call("signIn", NewerSevenSignInBean::class.java, cb)
    fun getNewUserRedPacket(cb: ResultCallBack<NewUserRedBean>) = call("getNewUserRedPacket", NewUserRedBean::class.java, cb)

    // Drama detail
    fun getHomePage(dramaId: String, cb: ResultCallBack<HomePageBean>) =
        call("getHomePage", HomePageBean::class.java, cb, "dramaId" to dramaId)
    /**
     * With Any as the type, Gson builds a generic tree of maps, lists and numbers from data;
     * callers that only need success can ignore it.
     */
    fun reportPlay(dramaId: String, index: String, cb: ResultCallBack<Any>) =
        call("reportPlay", Any::class.java, cb, "dramaId" to dramaId, "index" to index)
    /**
     * Every argument is sent as a string, money and ecpm included, so the caller chooses how
     * numbers are formatted.
     */
    fun reportReward(source: String, money: String, duration: String, adEcpm: String, extra: String, cb: ResultCallBack<DramaRedBean>) =
        call("reportReward", DramaRedBean::class.java, cb, "source" to source, "money" to money, "duration" to duration, "adEcpm" to adEcpm, "extra" to extra)
    /**
     * indices travels as one string; how several episodes are packed into it is settled between
     * the caller and the backend.
     */
    fun unlockDrama(source: String, adEcpm: String, redId: String, duration: String, dramaId: String, indices: String, cb: ResultCallBack<DramaRedBean>) =
        call("unlockDrama", DramaRedBean::class.java, cb, "source" to source, "adEcpm" to adEcpm, "redId" to redId, "duration" to duration, "dramaId" to dramaId, "indices" to indices)
    fun getCircleRed(cb: ResultCallBack<DramaRedBean>) = call("getCircleRed", DramaRedBean::class.java, cb)
    fun receiveCircleRed(redId: String, cb: ResultCallBack<DramaRedBean>) =
        call("receiveCircleRed", DramaRedBean::class.java, cb, "redId" to redId)

    // Withdraw
    fun getRedPaperData(cb: ResultCallBack<RedPaperModel.Result>) = call("getRedPaperData", RedPaperModel.Result::class.java, cb)
    fun withdraw(type: String, withdrawId: String, mode: String, extra: String, cb: ResultCallBack<WithdrawResultBean>) =
        call("withdraw", WithdrawResultBean::class.java, cb, "type" to type, "withdrawId" to withdrawId, "mode" to mode, "extra" to extra)
    fun addWithdrawVideo(cb: ResultCallBack<Any>) = call("addWithdrawVideo", Any::class.java, cb)
    fun bindWechat(code: String, cb: ResultCallBack<Any>) = call("bindWechat", Any::class.java, cb, "code" to code)
    /**
     * data must be a JSON string here; Gson cannot read a JSON object into String.
     */
    fun getAlipayAuthInfo(cb: ResultCallBack<String>) = call("getAlipayAuthInfo", String::class.java, cb)
    fun bindAlipay(authCode: String, resultCode: String, resultStatus: String, cb: ResultCallBack<Any>) =
        call("bindAlipay", Any::class.java, cb, "authCode" to authCode, "resultCode" to resultCode, "resultStatus" to resultStatus)
    fun bindPhoneAuth(phone: String, code: String, authCode: String, grantType: String, cb: ResultCallBack<Any>) =
        call("bindPhoneAuth", Any::class.java, cb, "phone" to phone, "code" to code, "authCode" to authCode, "grantType" to grantType)
    fun verifyCaptcha(validate: String, captchaId: String, cb: ResultCallBack<CaptchaVerifyBean>) =
        call("verifyCaptcha", CaptchaVerifyBean::class.java, cb, "validate" to validate, "captchaId" to captchaId)
    fun verifyPhoneNumber(token: String, accessToken: String, cb: ResultCallBack<Any>) =
        call("verifyPhoneNumber", Any::class.java, cb, "token" to token, "accessToken" to accessToken)

    // Components
    fun getWelfarePages(cb: ResultCallBack<NewPeopleWelfareBean>) = call("getWelfarePages", NewPeopleWelfareBean::class.java, cb)

    // SMS
    fun bindPhoneInfo(phone: String, code: String, cb: ResultCallBack<Any>) =
        call("bindPhoneInfo", Any::class.java, cb, "phone" to phone, "code" to code)
    fun getVerificationCode(phone: String, cb: ResultCallBack<Any>) =
        call("getVerificationCode", Any::class.java, cb, "phone" to phone)

    // Quiz
    fun getCaigeHomePage(x: String?, cb: ResultCallBack<CaigeHomePageBean>) =
        call("getCaigeHomePage", CaigeHomePageBean::class.java, cb, "x" to x)
    /**
     * The body keys are the literal strings in these pairs, not the parameter names, so only the
     * literals must match the backend's spelling.
     */
    fun getCaiGeFbLqRed(red_id: String, fc: String, ad_active_time: String, cb: ResultCallBack<CaigeRedInfoBean>) =
        call("getCaiGeFbLqRed", CaigeRedInfoBean::class.java, cb, "red_id" to red_id, "fc" to fc, "ad_active_time" to ad_active_time)
    fun getCaigeZqjXiaoeRedNew(cb: ResultCallBack<CaigeSmallRedBean>) = call("getCaigeZqjXiaoeRedNew", CaigeSmallRedBean::class.java, cb)
    fun getCaigeHllkkcgDati(refresh: String, gj_id: String, cb: ResultCallBack<CaigeDatiBean>) =
        call("getCaigeHllkkcgDati", CaigeDatiBean::class.java, cb, "refresh" to refresh, "gj_id" to gj_id)
    fun getCaigeRedInfo(fc: String, cb: ResultCallBack<CaigeRedInfoBean>) =
        call("getCaigeRedInfo", CaigeRedInfoBean::class.java, cb, "fc" to fc)

    /** Posts api/[name] with [params]; code 0 hands `data` as [type] to onSuccess, anything else goes to onError. */
    private fun <T> call(name: String, type: Class<T>, cb: ResultCallBack<T>, vararg params: Pair<String, String?>) {
        // mapOf keeps the last value when a key repeats. With the converter's default Gson, a null
        // value, such as x from getCaigeHomePage, is left out of the JSON instead of being sent as
        // null. The device id is read on every call, and the first call may create it.
        RequestHelper.api.call(name, RequestHelper.deviceId(), mapOf(*params)).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Retrofit gives a null body for unsuccessful HTTP statuses and for replies with
                // no content, so both take the error path.
                val body = response.body()
                // A missing code also counts as failure. For example, {"code":0,"data":{}}
                // succeeds, while {"code":1,"msg":"m"} calls onError with m.
                if (body == null || body.get("code")?.asInt != 0) {
                    // With no msg, the fallback text carries the HTTP status; for example, a 500
                    // reply yields a message ending in (500).
                    cb.onError(AppException(body?.get("msg")?.asString ?: "网络异常(${response.code()})"))
                } else {
                    // An absent or JSON null data reaches onSuccess as null.
                    cb.onSuccess(gson.fromJson(body.get("data"), type))
                }
            }

            // Transport failures land here: no connection, timeouts, and replies that cannot be
            // parsed into a JsonObject.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) = cb.onError(AppException(t.message ?: "网络异常"))
        })
    }

    /**
     * Built once per repository, when the repository is constructed, so it is ready before any
     * call can use it.
     */
    private val gson = Gson()
}
