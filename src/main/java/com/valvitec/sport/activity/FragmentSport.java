/*
 * Shows the day's step count, distance, fat figure, air pressure, altitude and progress toward the
 * step goal, plus weather for a stored city. On creation it fills the screen from counter and task
 * snapshots cached in PreferenceHelper, and resets those snapshots when they are not from today.
 * Pull-to-refresh starts a two-step device exchange: a BLE_COUNTER_RT request, then, after its
 * successful reply, BLE_TASK_RT; each reply updates the views and the cache. Each resume requests
 * weather over HTTP, and replies arrive through the onEventMainThread overloads while GBUSFragment
 * keeps the fragment registered.
 */
package com.valvitec.sport.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.dbservice.DBManager;
import com.valvitec.dbservice.IDB;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;
import com.valvitec.domainmodel.MWeather;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.DisplayUtils;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.tool.util.OnRefreshListener;
import com.valvitec.sport.tool.util.PullToRefreshLayout;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.view.RoundProgressBar;
import com.valvitec.sport.view.ScaleTextView;

import java.util.Date;

public class FragmentSport extends GBUSFragment implements OnRefreshListener {
    private TextView run_num = null;
    private TextView goal = null;
    private RoundProgressBar bar = null;
    private View view = null;
    private MUser user = null;

    private IDB m_db;
    private ScaleTextView calorie;
    private ScaleTextView run_km;// 公里数
    private ScaleTextView temperature;
    private TextView datasync;
    private ScaleTextView pressure;
    private ScaleTextView haiba;
    private ScaleTextView weather;
    private TextView city;
    private PullToRefreshLayout refreshLayout;
    private RelativeLayout weatherContianer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sport_fargment, container, false);
        user = BaseActivity.getCurrentUser();
        // initView must run before loadRT, because loadRT writes into the views it looks up.
        initView(view);
        m_db = new DBManager(getActivity());
        loadRT();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs after super.onResume has registered the fragment with GBUS, so the weather
        // reply can reach onEventMainThread(HttpResponseEvent); the city is the name stored in
        // preferences.
        sendHttpRequest(HttpMessage.HTTP_GET_WEATHERINFO, PreferenceHelper.getCityname(getActivity()));
    }

    private void loadRT() {
        MTask task = PreferenceHelper.getTaskRT(getActivity());
        // A cached task counts only if it was created today: a null snapshot, a null createDate or
        // a date from an earlier day is replaced by a new MTask and written back, so yesterday's
        // progress is never shown.
        if (task == null || task.createDate == null || !MUtils.isSameDay(task.createDate, new Date(System.currentTimeMillis()))) {
            task = new MTask();
            PreferenceHelper.setTaskRT(getActivity(), task);
        }
        // updateTask stores the task again, so the cache ends up holding exactly what is shown.
        updateTask(task);

        MCounter counter = PreferenceHelper.getCounterRT(getActivity());
        // The step counter gets the same daily reset as the task.
        if (counter == null || counter.createDate == null || !MUtils.isSameDay(counter.createDate, new Date(System.currentTimeMillis()))) {
            counter = new MCounter();
            PreferenceHelper.setCounterRT(getActivity(), counter);
        }
        // These lines repeat updateCounter's display work without touching datasync, so a format
        // change must be made in both places.
        run_num.setText(String.valueOf(counter.steps));
        run_km.setText(SportCalc.getMileage(counter.distance) + "" + getString(R.string.km));
        // The fat figure is DisplayUtils.div of calories by 9.0 with 1 as the third argument,
        // followed by the gfat unit string.
        double fat = DisplayUtils.div(counter.calories, 9.0, 1);
        String fatStr = fat + getString(R.string.gfat);
        calorie.setText(fatStr);
        // Pressure and altitude both come from pressure1 through SportCalc, so one reading drives
        // two fields.
        pressure.setText(SportCalc.getQiYa(counter.pressure1) + getString(R.string.hpa));
        haiba.setText(SportCalc.getAltitude(counter.pressure1) + getString(R.string.metre));
    }

    @SuppressWarnings("incomplete-switch")
    public void onEventMainThread(BLEResponseEvent event) {
        switch (event.what) {
            // First step of a refresh: on failure the spinner stops with code 1 and no task
            // request follows.
            case BLE_COUNTER_RT: {
                if (!event.isSuccess) {
                    refreshLayout.refreshFinish(1);
                    break;
                }
                // The task request is posted before the counter is drawn, and its reply finishes
                // the refresh in the BLE_TASK_RT branch.
                sendUIRequest(BLEMessage.BLE_TASK_RT, null);
                MCounter counter = (MCounter) event.obj;
                // true because the reading came from the device: it clears the sync label and
                // replaces the cached counter.
                updateCounter(counter, true);
                break;
            }
            case BLE_TASK_RT: {
                if (!event.isSuccess) {
                    refreshLayout.refreshFinish(1);
                    break;
                }
                MTask task = (MTask) event.obj;
                // Code 0 ends the refresh as successful, and only this branch reports success.
                refreshLayout.refreshFinish(0);
                updateTask(task);
                break;
            }
        }
    }

    @SuppressWarnings("incomplete-switch")
    public void onEventMainThread(HttpResponseEvent event) {
        switch (event.what) {
            case HTTP_GET_WEATHERINFO:
            if (event.isSuccess) {
                MHttp http = (MHttp) event.obj;
                // The MWeather sits inside the MHttp wrapper; a null payload leaves the weather
                // views as they were.
                MWeather weather = (MWeather) http.obj;
                if (weather != null) {
                    temperature.setText(weather.toptemp);
                    city.setText(weather.city);
                    // The local named weather hides the field, so the view is reached through
                    // this.weather.
                    this.weather.setText(weather.weather);
                }
            }
            break;
        }
    }

    /**
     * Draws a counter reading and ignores null; with todb false, the cache and the sync label are
     * left alone.
     */
    private void updateCounter(MCounter counter, boolean todb) {
        if (counter != null) {
            run_num.setText(String.valueOf(counter.steps));
            run_km.setText(SportCalc.getMileage(counter.distance) + "" + getString(R.string.km));
            double fat = DisplayUtils.div(counter.calories, 9.0, 1);
            String fatStr = fat + getString(R.string.gfat);
            calorie.setText(fatStr);
            if (todb) {
                datasync.setText("");
                PreferenceHelper.setCounterRT(getActivity(), counter);
            }
            pressure.setText(SportCalc.getQiYa(counter.pressure1) + getString(R.string.hpa));
            haiba.setText(SportCalc.getAltitude(counter.pressure1) + getString(R.string.metre));
        }
    }

    private void updateTask(MTask task) {
        if (task != null) {
            // For a TotalCounter of 8000, the text is the goal label, 8000 and the steps label,
            // joined by spaces.
            goal.setText(String.format("%s %d %s", getString(R.string.goal), task.TotalCounter, getString(R.string.steps)));
            // The maximum is set before animate, so the new goal is in place when CompletedCounter
            // is applied.
            bar.setMax(task.TotalCounter);
            bar.animate(task.CompletedCounter, 500);
            PreferenceHelper.setTaskRT(getActivity(), task);
        }
    }

    private void initView(View view) {
        // This listener makes a pull call onRefresh, which starts the BLE exchange.
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.sport_farment_layout_ll);
        refreshLayout.setOnRefreshListener(this);
        datasync = (TextView) view.findViewById(R.id.tv_sport_sync);
        calorie = (ScaleTextView) view.findViewById(R.id.sport_fragment_calorie_txt);
        run_km = (ScaleTextView) view.findViewById(R.id.sport_fragment_km_txt);
        temperature = (ScaleTextView) view.findViewById(R.id.sport_fragment_temperature_txt);
        pressure = (ScaleTextView) view.findViewById(R.id.sport_fragment_pressure_txt);
        haiba = (ScaleTextView) view.findViewById(R.id.sport_fragment_height_txt);
        weather = (ScaleTextView) view.findViewById(R.id.sport_fragment_weather_txt);
        // Each unit resource given here is the same one appended to that field's text in loadRT
        // and updateCounter.
        calorie.setScaleStr(R.string.gfat);
        run_km.setScaleStr(R.string.km);
        pressure.setScaleStr(R.string.hpa);
        haiba.setScaleStr(R.string.metre);
        city = (TextView) view.findViewById(R.id.tv_city);
        weatherContianer = (RelativeLayout) view.findViewById(R.id.rl_weather_container);
        run_num = ((TextView) view.findViewById(R.id.sport_fragment_run_num_txt));
        goal = ((TextView) view.findViewById(R.id.sport_goal_num_txt));
        bar = ((RoundProgressBar) view.findViewById(R.id.sport_fargment_peogressbar));
    }

    @Override
    public void onRefresh() {
        // Only the counter request is sent here; the task request is chained from its successful
        // reply.
        sendUIRequest(BLEMessage.BLE_COUNTER_RT, null);
    }

}
