/*
 * Shows one day's sleep summary: start and end time, total hours and minutes, deep, light and
 * active durations, a three-part ring and a rating. Data comes first from the preference cache; if
 * that is empty it comes from the database for the current day and is then cached. Pulling to
 * refresh sends a BLE_HISTORY_SLEEP request and sets the static isrefresh flag. A FragmentEvent
 * reply clears the flag, ends the refresh animation, and reloads the data only when event.ref is
 * true.
 */
package com.valvitec.sport.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.dbservice.DBManager;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.domainmodel.MSleep;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.FragmentEvent;
import com.valvitec.sport.tool.util.OnRefreshListener;
import com.valvitec.sport.tool.util.PullToRefreshLayout;
import com.valvitec.sport.view.ImcoRatingBar;
import com.valvitec.sport.view.RoundProgressBar;
import com.valvitec.sport.view.ScaleTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentSleep extends GBUSFragment implements OnRefreshListener {


	private RoundProgressBar sleep_bar;

	private DBManager db;
	private int token;

	private TextView sleep_goal_num;// 睡眠起止时间
	private ScaleTextView sleep_deep = null;// 深睡时间、
	private ScaleTextView sleep_qian = null;// 浅睡时间、
	private ScaleTextView sleep_action = null;// 行动时间
	private ImcoRatingBar rn = null;// 分数
	private TextView sleep_totle_h;// 总时长小时
	private TextView sleep_totle_m;// 总时长分钟
	private PullToRefreshLayout refreshLayout;
	/**
	 * Static, so every instance shares it and other classes can read it. It is true between a
	 * pull-to-refresh request and the FragmentEvent that answers it.
	 */
	public static boolean isrefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		db = new DBManager(getActivity());
		// The current user's token is passed to the database lookup in onRefreshDate.
		token = BaseActivity.getCurrentUser().token;
		View view = inflater.inflate(R.layout.sleep_fargment, container, false);
		initView(view);
		// Fills the views from cached or stored data right away, before any device refresh
		// arrives.
		onRefreshDate();
		return view;
	}

	private void initView(View view) {
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.sleep_farment_layout_ll);
		refreshLayout.setOnRefreshListener(this);
		sleep_bar = (RoundProgressBar) view
				.findViewById(R.id.sleep_fargment_peogressbar);
		// Initial maximum only; updataUI replaces it with the sum of the three durations.
		sleep_bar.setMax(150);
		// The colours are in line order 0, 1, 2, matching the Rems, NRems and Wakup progress
		// values set in updataUI.
		int colors[] = {0xff2b5db1, 0xff8cd266, 0xffbba400};
		List<RoundProgressBar.Line> list = new ArrayList<RoundProgressBar.Line>();
		for (int i = 0; i < colors.length; i++) {                    //为圆环设置颜色
			RoundProgressBar.Line line = new RoundProgressBar.Line();
			line.progressColor = colors[i];
			line.progress = 0;
			list.add(line);
		}
		sleep_bar.setCurLineList(list);
		sleep_totle_h = (TextView) view.findViewById(R.id.sleep_totle_time_h);
		sleep_totle_m = (TextView) view.findViewById(R.id.sleep_totle_time_m);

		sleep_goal_num = (TextView) view
				.findViewById(R.id.sleep_goal_num_txt);

		sleep_deep = (ScaleTextView) view
				.findViewById(R.id.sleep_deep_time_tv);
		sleep_qian = (ScaleTextView) view
				.findViewById(R.id.sleep_qian_time_tv);
		sleep_action = (ScaleTextView) view
				.findViewById(R.id.sleep_action_time_tv);

		final String time = getString(R.string.h_m);

		sleep_deep.setScaleStr(time);
		sleep_qian.setScaleStr(time);
		sleep_action.setScaleStr(time);
		rn = (ImcoRatingBar) view.findViewById(R.id.ratingBar1);

	}

	//更新界面
	private void updataUI(MSleepDaily mSleepDaily) {
		MSleep sp;
		// With no data, a default MSleep supplies the values and the start and end text is left
		// unchanged.
		if (null == mSleepDaily) {
			sp = new MSleep();
		} else {
			sp = mSleepDaily.getSleep();

			SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm");

			sleep_goal_num.setText(new StringBuilder()
					.append(TimeFormat.format(mSleepDaily.startTime)).append("~")
					.append(TimeFormat.format(mSleepDaily.endTime)).toString());
		}

		String h = getString(R.string.time_h);
		String m = getString(R.string.time_m);
		// TotalSleepDuration is in minutes: 425 gives hours "07" and minutes "05".
		final long TotalSleep_h = (sp.TotalSleepDuration / 60);
		final long TotalSleep_m = (sp.TotalSleepDuration % 60);
		sleep_totle_h.setText(String.format("%02d", TotalSleep_h));
		sleep_totle_m.setText(String.format("%02d", TotalSleep_m));
		// 设置TextView
		String t1 = new StringBuilder().append(sp.Rems / 60).append(h)
				.append(sp.Rems % 60).append(m).toString();
		sleep_deep.setText(t1);

		String t2 = new StringBuilder().append(sp.NRems / 60).append(h)
				.append(sp.NRems % 60).append(m).toString();
		sleep_qian.setText(t2);

		String t3 = new StringBuilder().append(sp.Wakup / 60).append(h)
				.append(sp.Wakup % 60).append(m).toString();
		sleep_action.setText(t3);


		// The maximum is the sum of the three parts, so all three progress values are measured
		// against the same total.
		sleep_bar.setMax(sp.Rems + sp.NRems + sp.Wakup);
		sleep_bar.setProgress(sp.Rems, 0);
		sleep_bar.setProgress(sp.NRems, 1);
		sleep_bar.setProgress(sp.Wakup, 2);

		rn.setRating(sp.Level);
	}

	private void onRefreshDate() {
		MSleepDaily mSleepDaily = PreferenceHelper.getSleepRT(getActivity());
		// The cached value is used while present. The database is read only when the cache is
		// empty, and its result is stored back.
		if (mSleepDaily == null) {
			mSleepDaily = db.getSleepRT(
					new Date(System.currentTimeMillis()), token);
			PreferenceHelper.setSleepRT(getActivity(), mSleepDaily);
		}
		updataUI(mSleepDaily);
	}

	public void onEventMainThread(FragmentEvent event) {// 接收事件异步，如果有多个界面都有可能收到同一个事件
		isrefresh = false;
		// 0 表示刷新成功，1 表示刷新失败
		refreshLayout.refreshFinish(event.ref ? 0 : 1);
		// After a failed refresh, the data already displayed stays as it was.
		if (event.ref) {
			onRefreshDate();
		}

	}

	@Override
	public void onRefresh() {
		isrefresh = true;
		sendUIRequest(BLEMessage.BLE_HISTORY_SLEEP, null);
	}

}
