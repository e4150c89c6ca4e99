/*
 * Shows the Bluetooth device names found by a scan in a list and lets the user bind or unbind one
 * of them. onResume asks the device service for a new scan and for the device that is already
 * bound. Replies arrive in onEventMainThread, which adds unseen names to list, updates boundDevice
 * and refreshes LoopAdapter. The adapter reads the same two fields to label each row's button. A
 * tap on that button sends a bind or unbind request, and its result returns through the same
 * handler. Only one device can be bound at a time.
 */
package com.valvitec.sport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.sport.BaseApplication;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

import java.util.ArrayList;

/**
 * [绑定设备]
 */
public class BindDeviceActivity extends GBUSActivity implements
		View.OnClickListener {
	private static final String TAG = "BindDeviceActivity";
	private TextView loop_01 = null;
	private TextView tv_instruction;
	private Button loop_01_btn = null;
	private ListView lv = null;
	private ArrayList<String> list = null;
	/**
	 * Name of the bound device, or empty when none. It is never null, because getView calls
	 * boundDevice.equals on it.
	 */
	private String boundDevice = "";
	/**
	 * Kept as a field so that onEventMainThread can call notifyDataSetChanged after it changes
	 * list or boundDevice.
	 */
	LoopAdapter loop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binddevice);
		addActToGroup(BaseActivity.GroupName.GROUPNAME_LOGGED, this);

		ActionBar ab = (ActionBar) findViewById(R.id.loop_action);
		ab.init(R.drawable.ic_left_arrow, R.string.set, 0,0,R.string.my_loop);

		ab.setOnLeftClickListener(this);

		tv_instruction = (TextView) findViewById(R.id.tv_operating_instruction);
		tv_instruction.setOnClickListener(this);
		
		lv = (ListView) findViewById(R.id.my_loop_list);
		
		// Created before the adapter is attached, because getCount reads list.size as soon as the
		// ListView asks for rows.
		list = new ArrayList<String>();

		loop = new LoopAdapter(this);
		lv.setAdapter(loop);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests are sent on every resume, so coming back to this screen scans again and
		// reads the binding again; the contains checks keep repeated names out of list.
		sendUIRequest(BLEMessage.BLE_SCANDEVICES_NEW,null);
		sendUIRequest(BLEMessage.BLE_BINDED_DEVICE,null);
	}
	

	/**
	 * Each case skips the update when its payload is null. For example, two scan replies for "A"
	 * still give a single "A" row.
	 */
	public void onEventMainThread(BLEResponseEvent event) {
		switch (event.what) {
		case BLE_SCANDEVICES_NEW:
			if(event.obj !=null){
				String device = (String) event.obj;
				if(!list.contains(device)){
					list.add(device);
				}
				
				loop.notifyDataSetChanged();
			}
			break;
		case BLE_BIND_DEVICE:
			if (event.isSuccess) {
				String device = (String) event.obj;
				if(device != null){
					boundDevice = device;
					loop.notifyDataSetChanged();
					// Set only after a fresh successful bind. Reading an existing binding in
					// BLE_BINDED_DEVICE does not set it.
					BaseApplication.mbNewBindNeedAdjustTime = true;
				}
			}else{
				// A failed bind clears boundDevice, so every row offers binding again.
				boundDevice ="";
				showToast("绑定失败");
			}
			break;
		case BLE_BINDED_DEVICE:
			if(event.isSuccess && event.obj != null){
				String device = (String) event.obj;
				boundDevice = device;
				// The bound device may not have shown up in the scan, so it is added here to give
				// it a row with the cancel button.
				if(!list.contains(device)){
					list.add(device);
				}
				loop.notifyDataSetChanged();
			}
			break;
		case BLE_UNBIND_DEVICE:
			if(event.isSuccess){
				boundDevice ="";
				loop.notifyDataSetChanged();
			}else{
				showToast("解除绑定失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_operating_instruction:
			ActivityUtils.openActivity(this, HelpActivity.class);
			break;
		// The action bar's left container, whose click listener is set in onCreate.
		case R.id.commonui_actionbar_left_container:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Rows mirror list. The row whose name equals boundDevice shows the cancel action; all other rows
	 * offer binding.
	 */
	class LoopAdapter extends BaseAdapter{
		Activity context;
		public LoopAdapter(Activity context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView ==null){
				convertView = context.getLayoutInflater().inflate(R.layout.binddevice_adapter, null);
			}
			TextView loop_id = (TextView) convertView.findViewById(R.id.loop_list_02_text);
			loop_id.setText(list.get(position));
			
			final String device = list.get(position).toString();
			Button loop_btn = (Button) convertView.findViewById(R.id.loop_list_02_btn);

			if(boundDevice.equals(device)){
				loop_btn.setText(R.string.loop_cancel);
				loop_btn.setBackgroundResource(R.color.loop_btn_gary);
			}else{
				loop_btn.setText(R.string.loop_bundle);
				loop_btn.setBackgroundResource(R.color.progress_green);
			}
			
			loop_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the name again from list at click time, using the position captured
					// when the row was drawn.
					final String device = list.get(position).toString();
					// A tap on the bound row sends an unbind request with no device argument. Any
					// other row binds only when nothing is bound. For example, with boundDevice
					// "X", a tap on row "Y" shows unloop_tip and sends nothing.
					if(boundDevice.equals(device)){
						sendUIRequest(BLEMessage.BLE_UNBIND_DEVICE,null);
					}else{
						if(TextUtils.isEmpty(boundDevice)){
							sendUIRequest(BLEMessage.BLE_BIND_DEVICE, device); //绑定指定设备
						}else{
							showToast(R.string.unloop_tip);
						}
					}
				}
			});
			return convertView;
		}
		
	}

}
