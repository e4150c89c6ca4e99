/*
 * Shows the about screen: the app's version name and a total user count, and it finishes when the
 * action bar's left button is pressed. The count is first filled from the value cached in
 * preferences and then refreshed on every resume by a milepost request. The reply comes back
 * through onEventMainThread, which updates the label and the cache. The activity joins the
 * logged-in group so that finishing that group also closes it.
 */
package com.valvitec.sport.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MMilepost;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.Upgrade;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

public class AboutMyActivity extends GBUSActivity implements View.OnClickListener
{
	private static final String TOTAL_USER = "total_user";
	private TextView about_num = null;
	private TextView about_version = null;
	private TextView update_version;
	private TextView tv_imoco_net;
	private ActionBar ab = null;
	/**
	 * Last count shown; it is compared with each reply so the displayed number never drops.
	 */
	long total_user ;
	private Upgrade m_upgrade;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_about);
		// Registered under the logged-in group so that destroyGroup(GROUPNAME_LOGGED) finishes
		// this screen too.
		addActToGroup(GroupName.GROUPNAME_LOGGED, this);
		about_num = (TextView) findViewById( R.id.about_num_text );
		update_version = (TextView)findViewById(R.id.btn_update_version);
		TextPaint tp = update_version.getPaint(); 
		tp.setAntiAlias(true);
		tp.setUnderlineText(true);
		// The update link stays hidden; nothing in this class makes it visible.
		update_version.setVisibility(View.INVISIBLE);
		
		about_version = (TextView) findViewById( R.id.adout_version_text );
		tv_imoco_net = (TextView) findViewById(R.id.tv_imoco_net);
		TextPaint tp1 = tv_imoco_net.getPaint();
		tp1.setAntiAlias(true);
		tp1.setUnderlineText(true);
		try
		{
			// For example, a versionName of "1.2" is shown as "V1.2"; if the package lookup fails,
			// the label keeps its layout text.
			String vn = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
			about_version.setText( "V" + vn );
		}
		catch( PackageManager.NameNotFoundException e )
		{}
		
		ab = (ActionBar)findViewById(R.id.aboatmy_action);
		ab.init(R.drawable.ic_left_arrow, R.string.set, 0, 0, R.string.about);
		ab.setOnLeftClickListener(this);
		// Shows the cached count at once so the label is filled before any reply arrives.
		total_user = PreferenceHelper.getTotalUser(this);
		showUserNumber(total_user);
		m_upgrade = new Upgrade(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning to the screen fetches the count again.
		sendHttpRequest(HttpMessage.HTTP_COMMON_GETMILEPOST, null);
	}
	
	private void showUserNumber(long count)
	{
		about_num.setText(String.valueOf(count));
	}
	
	@Override
	public void onClick( View v )
	{
		Intent it;
		switch( v.getId() )
		{
			case R.id.tv_imoco_net:
				it = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
				startActivity( it );
				break;
			// The id of the action bar's left area, wired through setOnLeftClickListener above.
			case R.id.commonui_actionbar_left_container:
				finish();
				break;
			default:
				break;
		}
	}
	
	public void onEventMainThread( HttpResponseEvent event )
	{
		MMilepost milepost;
		MHttp mhttp;
		switch( event.what )
		{
		case HTTP_COMMON_GETMILEPOST:
		{
			mhttp = (MHttp) event.obj;
			// Both the transport result and the server's ret flag must be true before the payload
			// is read as an MMilepost.
			if( event.isSuccess && mhttp.ret )
			{
                milepost = (MMilepost) mhttp.obj;
				// The shown count only ever grows: each reply is compared with the count shown
				// last.
				if(milepost != null && milepost.Users > total_user)
				{
					total_user = milepost.Users;
					showUserNumber(milepost.Users);
					// Saving the new count lets the next onCreate show it without waiting for the
					// network.
					PreferenceHelper.setTotalUser(this, milepost.Users);
				}
			}
		}
			break;

		default:
			break;
		}
	}
}
