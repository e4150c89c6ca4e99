/*
 * Stand-in for the ShareSDK social sharing service, which is not rebuilt here: Platform.share
 * hands what is shared on by writing it to the log under the platform's name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
