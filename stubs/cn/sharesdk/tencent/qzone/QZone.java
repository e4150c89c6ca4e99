/*
 * Stand-in for the ShareSDK social sharing service, which is not rebuilt here: Platform.share
 * hands what is shared on by writing it to the log under the platform's name.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
