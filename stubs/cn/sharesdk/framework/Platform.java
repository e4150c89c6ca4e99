/*
 * Stand-in for the ShareSDK social sharing service, which is not rebuilt here: Platform.share
 * hands what is shared on by writing it to the log under the platform's name.
 */
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {

	public static final String TAG = "ShareSDK";
	public static final int SHARE_IMAGE = 2;

	public static class ShareParams {
		private String imagePath, text, title, titleUrl, site, siteUrl;
		private int shareType;

		public void setImagePath(String imagePath) { this.imagePath = imagePath; }

		public void setText(String text) { this.text = text; }

		public void setShareType(int shareType) { this.shareType = shareType; }

		public void setTitle(String title) { this.title = title; }

		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

		public void setSite(String site) { this.site = site; }

		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

		@Override
		public String toString() {
			return "type=" + shareType + " text=" + text + " imagePath=" + imagePath + " title=" + title
					+ " titleUrl=" + titleUrl + " site=" + site + " siteUrl=" + siteUrl;
		}
	}

	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public void share(ShareParams params) {
		Log.i(TAG, name + ": " + params);
	}
}
