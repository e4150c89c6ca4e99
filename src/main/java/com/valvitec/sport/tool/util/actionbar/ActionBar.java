/*
 * A title bar view that inflates a fixed layout holding a left container, a title and a right
 * container, and takes its starting title from the first ActionBar styleable attribute. setLeft
 * and setRight decide from an icon id and a text which parts of each side are visible: the
 * container, its image and its text. init fills all three from resource ids. A tap on either
 * container passes through onClick to the listener registered for that side. setOffTop must come
 * before init, because only init applies the status bar offset.
 */
package com.valvitec.sport.tool.util.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Read only by init, so it has to be set through setOffTop before init runs to have any
	 * effect.
	 */
	private boolean				isOffTop				= false;
	private LayoutInflater		mInflater;
	private RelativeLayout		mBarView;					// 标题栏View
	private LinearLayout		mLeftContainer;
	private LinearLayout		mRightContainer;
	private TextView			mTitleView;
	private ImageView			mLeftImageView;
	private ImageView			mRightImageView;
	private TextView			mLeftTextView;
	private TextView			mRightTextView;

	private OnClickListener		mLeftClickListener;
	private OnClickListener		mRightClickListener;

	public ActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, so the layout's own root layout_ attributes are dropped. addView
		// then gives it RelativeLayout default params, which init later casts and edits.
		mBarView = (RelativeLayout) mInflater.inflate(
				R.layout.commonui_actionbar, null);
		addView(mBarView);

		mLeftContainer = (LinearLayout) mBarView
				.findViewById(R.id.commonui_actionbar_left_container);
		mRightContainer = (LinearLayout) mBarView
				.findViewById(R.id.commonui_actionbar_right_container);
		// Clicks land on the whole left or right container, not on the image or text inside it,
		// and onClick routes them by id.
		mLeftContainer.setOnClickListener(this);
		mRightContainer.setOnClickListener(this);

		mTitleView = (TextView) mBarView
				.findViewById(R.id.commonui_actionbar_title);
		mLeftImageView = (ImageView) mBarView
				.findViewById(R.id.commonui_actionbar_left_image);
		mRightImageView = (ImageView) mBarView
				.findViewById(R.id.commonui_actionbar_right_image);

		mLeftTextView = (TextView) mBarView
				.findViewById(R.id.commonui_actionbar_left_txt);
		mRightTextView = (TextView) mBarView
				.findViewById(R.id.commonui_actionbar_right_txt);

		// 读取自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ActionBar);
		// Index 0 is the first attribute of the ActionBar styleable. When it is absent, the
		// layout's own title text stays.
		CharSequence title = a.getString(0);
		if (title != null) {
			setTitle(title);
		}
		// The TypedArray is shared, so it must be recycled once it has been read.
		a.recycle();
	}

	public boolean isOffTop() {
		return isOffTop;
	}

	/**
	 * 是否让出屏幕顶端的状态栏高度
	 */
	public void setOffTop(boolean isOffTop) {
		this.isOffTop = isOffTop;
	}

	/** 初始化左右按钮和文本**/
	public void init(int lres, int left, int rres, int right, int title) {
		// A resource id of 0 means no string and leaves the empty string. setLeft and setRight
		// treat that as no text, and setTitle clears the title with it.
		String leftStr = "", rightStr = "", titleStr = "";
		if (left != 0)
			leftStr = getResources().getString(left);
		if (right != 0)
			rightStr = getResources().getString(right);
		if (title != 0)
			titleStr = getResources().getString(title);
		setLeft(lres, leftStr);
		setRight(rres, rightStr);
		setTitle(titleStr);
		
		// Only on KitKat and later with offTop set, the bar is pushed down by the status bar
		// height and this view grows by the same amount. For example, a 48 px bar with a 24 px
		// status bar becomes 72 px tall. This view's layout params must already exist, so call
		// init after it has a parent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& isOffTop) {
			int top = ActivityUtils.getStatusBarHeight(getContext());
			LayoutParams lp = (LayoutParams) mBarView.getLayoutParams();
			lp.topMargin = top;
			getLayoutParams().height += top;
		}
	}

	/**
	 * With no image (res 0), empty text hides the whole container, and otherwise the text is shown
	 * while the image's visibility is left as it was. With an image, the container and the image
	 * are shown, and the text view is hidden when the text is empty.
	 */
	public void setLeft(int res, CharSequence left) {
		if (res == 0) {
			if (TextUtils.isEmpty(left)) {
				mLeftContainer.setVisibility(View.GONE);
			} else {
				mLeftContainer.setVisibility(View.VISIBLE);
				mLeftTextView.setVisibility(View.VISIBLE);
				mLeftTextView.setText(left);
			}
		} else {
			mLeftContainer.setVisibility(View.VISIBLE);
			mLeftImageView.setVisibility(View.VISIBLE);
			mLeftImageView.setImageResource(res);
			if (TextUtils.isEmpty(left)) {
				mLeftTextView.setVisibility(View.GONE);
			} else {
				mLeftTextView.setVisibility(View.VISIBLE);
				mLeftTextView.setText(left);
			}
		}
	}

	/**
	 * Follows the same visibility rules as setLeft, applied to the right container.
	 */
	public void setRight(int res, CharSequence right) {
		if (res == 0) {
			if (TextUtils.isEmpty(right)) {
				mRightContainer.setVisibility(View.GONE);
			} else {
				mRightContainer.setVisibility(View.VISIBLE);
				mRightTextView.setVisibility(View.VISIBLE);
				mRightTextView.setText(right);
			}
		} else {
			mRightContainer.setVisibility(View.VISIBLE);
			mRightImageView.setVisibility(View.VISIBLE);
			mRightImageView.setImageResource(res);
			if (TextUtils.isEmpty(right)) {
				mRightTextView.setVisibility(View.GONE);
			} else {
				mRightTextView.setVisibility(View.VISIBLE);
				mRightTextView.setText(right);
			}
		}
	}

	/**
	 * Only swaps the drawable and leaves the container's visibility alone, so it stays hidden if
	 * setRight hid it.
	 */
	public void setRightImage(int res) {
		mRightImageView.setImageResource(res);
	}

	public void setOnLeftClickListener(OnClickListener listener) {
		// A null listener is ignored, so an existing listener cannot be cleared through this
		// setter.
		if (listener != null) {
			mLeftClickListener = listener;
		}
	}

	public void setOnRightClickListener(OnClickListener listener) {
		if (listener != null) {
			mRightClickListener = listener;
		}
	}

	/**
	 * 设置标题栏标题
	 */
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public void setTitle(int resid) {
		mTitleView.setText(resid);
	}

	/**
	 * Takes a color resource id and resolves it here; it does not take a color value.
	 */
	public void setTitleColor(int resid) {
		mTitleView.setTextColor(getContext().getResources().getColor(resid));
	}
	
	@Override
	public void onClick(View view) {
		// The listener receives the clicked container view, not this ActionBar.
		int viewid = view.getId();
		switch (viewid) {
		case R.id.commonui_actionbar_left_container:
			if (mLeftClickListener != null) {
				mLeftClickListener.onClick(view);
			}
			break;
		case R.id.commonui_actionbar_right_container:
			if (mRightClickListener != null) {
				mRightClickListener.onClick(view);
			}
			break;
		default:
			break;
		}
	}
}
