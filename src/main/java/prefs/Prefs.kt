/*
 * Wraps one private SharedPreferences file, named after the package plus _prefs, which init must
 * open first; until then get returns the caller's default, and put and clear do nothing. get
 * checks contains first, so the typed getters' own fallbacks are never used and a missing key
 * always yields the given default. For example, get("type_boolean", "postNotification", true) is
 * true before the first put.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences. Values are read and written by type name: "type_boolean",
 * "type_string", "type_int", "type_long" or "type_float".
 */
object Prefs {
    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.getSharedPreferences(context.packageName + "_prefs", Context.MODE_PRIVATE)
    }

    fun get(type: String, key: String, default: Any?): Any? {
        val p = preferences ?: return default
        if (!p.contains(key)) return default
        return when (type) {
            "type_boolean" -> p.getBoolean(key, default as? Boolean ?: false)
            "type_int" -> p.getInt(key, default as? Int ?: 0)
            "type_long" -> p.getLong(key, default as? Long ?: 0L)
            "type_float" -> p.getFloat(key, default as? Float ?: 0f)
            else -> p.getString(key, default as? String)
        }
    }

    fun put(type: String, key: String, value: Any?) {
        val editor = preferences?.edit() ?: return
        // value must match type, or the cast throws ClassCastException. Any other type name stores
        // value.toString(), and a null value there removes the key.
        when (type) {
            "type_boolean" -> editor.putBoolean(key, value as Boolean)
            "type_int" -> editor.putInt(key, value as Int)
            "type_long" -> editor.putLong(key, value as Long)
            "type_float" -> editor.putFloat(key, value as Float)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    fun clear() {
        preferences?.edit()?.clear()?.apply()
    }
}
