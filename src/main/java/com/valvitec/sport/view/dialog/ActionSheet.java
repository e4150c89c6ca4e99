/*
 * Shows a full-width dialog pinned to the bottom of the screen that holds a list. The constructor
 * sets the layout, looks up the list and cancel button, and registers itself as the list's click
 * handler. The caller supplies an adapter and a listener through setListAdapterAndListenr. Each
 * item tap is forwarded to that listener, and then the dialog closes. Subclasses reuse the window
 * setup and report their results through sendDialogResult, which posts a DialogBack on the GBUS
 * bus.
 */
package com.valvitec.sport.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.valvitec.busservice.GBUS;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.DialogBack;
import com.valvitec.sport.tool.util.DialogBackMessage;

/**
 * 模拟的iphone底部弹出的对话框
 * 
 */
public class ActionSheet extends Dialog implements android.widget.AdapterView.OnItemClickListener {
	protected Context mContext;
	private LayoutInflater inflater;

	private BaseAdapter mAdapter;
	private Button mCancel;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private ListView list;

	/**
	 * The order matters: the layout must be set before initViews looks up views, and initViews
	 * must run before initEvents, or the click handler would be attached to a null list.
	 */
	public ActionSheet(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.bottom_list_pupwindow);
		mContext = context;
		inflater = LayoutInflater.from(context);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.commonui_wheelview_animationpreview);
		window.setGravity(Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initViews();
		initEvents();
		init();

	}

	/**
	 * 发出广播事件
	 *
	 * @param eventReqCode 消息类型
	 * @param obj 附带的数据
	 */
	public static void sendDialogResult(DialogBackMessage eventReqCode, Object obj) {
		// 广播自定义对象消息
		GBUS.getInstance().post(new DialogBack(eventReqCode, obj));
	}

	public void initViews() {
		list = (ListView) findViewById(R.id.list_bottom_pupwindow);
		mCancel = (Button) findViewById(R.id.btn_actioansheet_cancel);

	}

	public void initEvents() {
		list.setOnItemClickListener(this);

	}

	public void init() {
	}

	public void NotifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();

		}
	}

	// 作为对话框，同时设置事件监听和item的适配器
	public void setListAdapterAndListenr(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		// Both arguments must be non-null. If either is null, the call is ignored and any earlier
		// adapter and listener stay in place.
		if (adapter != null && listener != null) {
			mOnItemClickListener = listener;
			mAdapter = adapter;
			list.setAdapter(adapter);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(parent, view, position, id);
		}
		// The dialog closes after every item tap, even when no listener has been set.
		dismiss();

	}

	public void clickCancel(View v) {
		if (v.getId() == R.id.btn_actioansheet_cancel) {
			// Reports a cancel through the same item listener, with a null parent and position -1,
			// so a listener must already have been set.
			mOnItemClickListener.onItemClick(null, v, -1, 0);
		}
	}
}
