// Stand-in for the JPush SDK's alias callback type.
package cn.jpush.android.api;

/**
 * This stub declares no method, unlike JPush's interface, which declares gotResult(int, String,
 * Set<String>).
 */
public interface TagAliasCallback {
}
