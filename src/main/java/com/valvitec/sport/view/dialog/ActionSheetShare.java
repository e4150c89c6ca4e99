/*
 * A bottom sheet of three share icons that sends one image, set beforehand with setPath, to QZone,
 * WeChat Moments or Sina Weibo through ShareSDK. A tap on an icon builds image-type share
 * parameters, picks the matching platform and shares, then the sheet closes. Any touch event that
 * reaches the dialog itself closes it as well.
 */
package com.valvitec.sport.view.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valvitec.sport.R;

public class ActionSheetShare extends ActionSheet implements View.OnClickListener {

	private ImageView mQzone, mWchant, mSina;
	private String imagePath;

	public ActionSheetShare(Context context) {
		super(context);
		setContentView(R.layout.bottom_share_pupwindow);
		// ShareSDK is initialised here, before any ShareSDK.getPlatform call made by share.
		ShareSDK.initSDK(context);
		initView();
	}

	public void setPath(String path) {
		this.imagePath = path;
	}

	private void initView() {
		mQzone = (ImageView) findViewById(R.id.img_qzone);
		mQzone.setOnClickListener(this);
		mWchant = (ImageView) findViewById(R.id.img_wechat);
		mWchant.setOnClickListener(this);
		mSina = (ImageView) findViewById(R.id.img_sina);
		mSina.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closing on any touch the dialog receives lets a tap outside the icons dismiss the sheet;
		// returning false leaves the event unconsumed.
		this.dismiss();
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		share(id);
		dismiss();
	}

	private void share(int viewid) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Every platform gets the same image path and app name as text; only QZone adds title,
		// site and their links below.
		sp.setImagePath(imagePath);
		sp.setText(mContext.getString(R.string.app_name));
		sp.setShareType(Platform.SHARE_IMAGE);// 图片
		Platform sharePlatform = null;
		switch (viewid) {
		case R.id.img_qzone:// QQ空间
			String title = mContext.getString(R.string.share_from);
			sp.setTitle(title);
			sp.setTitleUrl("http://www.share-demo.example"); // 标题的超链接
			sp.setSite(mContext.getString(R.string.app_name));
			sp.setSiteUrl("http://sharesdk.cn");
			sharePlatform = ShareSDK.getPlatform(QZone.NAME);
			break;
		case R.id.img_wechat:// 微信朋友圈
			sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case R.id.img_sina:// 新浪微博
			sharePlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		default:
			break;
		}
		sharePlatform.share(sp);
	}
}
