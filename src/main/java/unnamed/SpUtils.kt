/*
 * Every read and write goes through the same private preferences file, reached via the
 * application. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.jingling.common.app.BaseApplication

/** Key-value settings kept in the application's SharedPreferences. */
object SpUtils {
    /**
     * A getter rather than a stored field; Android caches the instance per file name, so repeated
     * lookups are cheap.
     */
    private val sp: SharedPreferences
        get() = BaseApplication.instance.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @JvmStatic @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false) = sp.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    @JvmStatic @JvmOverloads
    fun getInt(key: String, def: Int = 0) = sp.getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    /**
     * A stored null falls back to def, so callers never get null.
     */
    @JvmStatic @JvmOverloads
    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    @JvmStatic
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
}
