/*
 * Shows the alarms stored on a connected BLE device as a list, and lets the user switch an alarm
 * off or open an editor for it. Each onResume sends a BLE_ALARM_READ request. The BLE_ALARM_READ
 * reply replaces the alarms array, updateAlarmBean rebuilds the row beans from it, and the adapter
 * redraws. A successful BLE_ALARM_SET reply triggers another read, so the list follows what the
 * device reports. The alarms array and arrayList are shared by the activity, its row click handler
 * and the inner adapter, and a row position indexes both in step.
 */
package com.valvitec.sport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.domainmodel.MAlarm;
import com.valvitec.sport.R;
import com.valvitec.sport.adapter.ClockAdapterBean;
import com.valvitec.sport.tool.util.actionbar.ActionBar;
import com.valvitec.sport.view.dialog.ActionSheetClock;

import java.util.ArrayList;

public class ClockActivity extends GBUSActivity implements View.OnClickListener {

	private ListView lv = null;// listiview

	/**
	 * Holds one bean per entry of alarms, in the same order. updateAlarmBean rebuilds it in place,
	 * so the adapter keeps the same list reference.
	 */
	private ArrayList<ClockAdapterBean> arrayList = null;

	ClockAdapter adapter;

	private int index;

	private ActionSheetClock clock;

	/**
	 * Null until the first BLE_ALARM_READ reply arrives. The row and button handlers index it by
	 * list position.
	 */
	MAlarm[] alarms = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {                            //重载onCreate函数，初始化与UI控件相关的内容
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_clock);
		addActToGroup(BaseActivity.GroupName.GROUPNAME_LOGGED, this);
		ActionBar ab = (ActionBar) findViewById(R.id.clock_action);

		ab.init(R.drawable.ic_left_arrow, R.string.set, 0, 0, R.string.s_clock);// 设置actionbar

		ab.setOnLeftClickListener(this);

		clock = new ActionSheetClock(this);

		lv = (ListView) findViewById(R.id.clock_list);// 得到listview的id

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {                            //设置lisview的监听事件

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				index = position;
				// The tapped position indexes alarms directly, which relies on arrayList having
				// been built from the same array in the same order.
				clock.setAlarm(alarms[position]);
				clock.show();
			}
		});

		arrayList = new ArrayList<ClockAdapterBean>();                                  //初始化list
		adapter = new ClockAdapter(this);                                               //初始化adapter
		lv.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Requesting in onResume rather than in onCreate refreshes the list every time the user
		// returns to this screen, for example after editing in the sheet.
		sendUIRequest(BLEMessage.BLE_ALARM_READ, null);                                 //取得闹铃列表
	}

	public void onEventMainThread(BLEResponseEvent event) {             // 接收事件异步，如果有多个界面都有可能收到同一个事件
		switch (event.what) {
			case BLE_ALARM_READ:
				// A null payload leaves the previous list and the not-connected view as they were.
				if(event.obj != null){
					alarms = (MAlarm[]) event.obj;
					if (alarms != null) {
						// The not-connected placeholder is hidden and the list shown only once
						// real alarm data has arrived.
						findViewById(R.id.ble_notconnected).setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						updateAlarmBean(alarms);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case BLE_ALARM_SET:
				if (event.isSuccess) {
					// Re-reading instead of patching the rows locally makes the list show the
					// state the device accepted.
					sendUIRequest(BLEMessage.BLE_ALARM_READ, null);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Clears and refills arrayList from the given alarms. Minutes counts minutes since midnight,
	 * so 450 gives "07:30". For an alarm that is on, the selected days day[0]..day[6] (the mon to
	 * sun strings) are joined with commas, with no comma before the first; days 0 and 4 give
	 * "Mon,Fri" in the localized names. An on alarm with no days selected gets an empty label, and
	 * an off alarm gets a fixed literal label.
	 */
	private void updateAlarmBean(MAlarm[] malarms) {
		arrayList.clear();
		for (int i = 0; i < malarms.length; i++) {
			// Reset for each alarm. The isEmpty checks below rely on it starting empty to decide
			// whether a comma is needed.
			String category = "";
			ClockAdapterBean adapterBean = new ClockAdapterBean();
			String minutes = String.format("%02d:%02d",
					malarms[i].Minutes / 60, malarms[i].Minutes % 60);
			boolean isclock = malarms[i].On;
			if (isclock) {
				boolean[] day = malarms[i].getDay();
				if (day[0])
					if (TextUtils.isEmpty(category))
						category += getText(R.string.clock_mon);
					else
						category += String
								.format(",%s", getText(R.string.clock_mon));
				if (day[1])
					if (TextUtils.isEmpty(category))
						category += getText(R.string.clock_tue);
					else
						category += String
								.format(",%s", getText(R.string.clock_tue));
				if (day[2])
					if (TextUtils.isEmpty(category))
						category += getText(R.string.clock_wed);
					else
						category += String
								.format(",%s", getText(R.string.clock_wed));
				if (day[3])
					if (TextUtils.isEmpty(category))
						category += getText(R.string.clock_thu);
					else
						category += String
								.format(",%s", getText(R.string.clock_thu));
				if (day[4])
					if (TextUtils.isEmpty(category))
						category += getText(R.string.clock_fri);
					else
						category += String
								.format(",%s", getText(R.string.clock_fri));
				if (day[5])
					if (TextUtils.isEmpty(category))
						category += getText(R.string.clock_sat);
					else
						category += String
								.format(",%s", getText(R.string.clock_sat));
				if (day[6])
					if (TextUtils.isEmpty(category))
						category += getText(R.string.clock_sun);
					else
						category += String
								.format(",%s", getText(R.string.clock_sun));
			} else
				category = "未开启";
			adapterBean.setClock_time(minutes);
			adapterBean.setClock_timing(category);
			adapterBean.setOpen(isclock);
			arrayList.add(adapterBean);
		}
	}

	@Override
	public void onClick(View v) {                                      // 响应每个控件的点击事件，
		switch (v.getId()) {
			case R.id.commonui_actionbar_left_container:
				finish();
				break;
		}
	}

	/**
	 * Binds arrayList to rows of clock_adapter. A ViewHolder kept in each row's tag lets recycled
	 * rows skip the findViewById lookups.
	 */
	public class ClockAdapter extends BaseAdapter {

		private Activity context = null;

		public ClockAdapter(Activity context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = context.getLayoutInflater().inflate(
						R.layout.clock_adapter, null);
				holder.clocktime = (TextView) convertView
						.findViewById(R.id.clock_adapter_time_text);
				holder.clocktiming = (TextView) convertView
						.findViewById(R.id.clock_adapter_timing_text);
				holder.btn = (ImageButton) convertView
						.findViewById(R.id.clock_adapter_imgbtn);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClockAdapterBean bean = arrayList.get(position);
			holder.clocktime.setText(bean.getClock_time());
			holder.clocktiming.setText(bean.getClock_timing());
			// Both texts follow the bean's enabled state, so an off alarm is drawn in the views'
			// disabled style.
			if (bean.isOpen()) {
				holder.btn.setBackground(context.getResources().getDrawable(
						R.drawable.ic_check_on));
				holder.clocktime.setEnabled(true);
				holder.clocktiming.setEnabled(true);
			} else {
				holder.btn.setBackground(context.getResources().getDrawable(
						R.drawable.ic_check_off));
				holder.clocktime.setEnabled(false);
				holder.clocktiming.setEnabled(false);
			}

			// A new listener is set on every bind, so a recycled row's button always acts on its
			// current position and bean.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					index = position;
					// Switching off happens at once: the local alarm is marked off and sent to the
					// device, and the rows are rebuilt without waiting for the reply. Switching on
					// instead opens the editing sheet for that alarm.
					if (bean.isOpen()) {
						alarms[position].On = false;
						sendUIRequest(BLEMessage.BLE_ALARM_SET,
								alarms[position]);
						updateAlarmBean(alarms);
						ClockAdapter.this.notifyDataSetChanged();
					} else {
						clock.setAlarm(alarms[position]);
						clock.show();
					}
				}
			});
			
			return convertView;
		}

		public final class ViewHolder {

			// 时间
			public TextView clocktime;

			// 提示
			public TextView clocktiming;

			// 开关
			public ImageButton btn;

		}

	}
}
