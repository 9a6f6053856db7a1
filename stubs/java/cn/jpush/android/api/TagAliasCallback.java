// Stand-in for JPush (cn.jpush.android, not served): result of setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 = success */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
