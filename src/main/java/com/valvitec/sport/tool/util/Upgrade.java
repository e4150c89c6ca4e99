/*
 * Asks a version endpoint for the newest version code and an update link, and when that code is
 * higher than the installed one, shows a dialog whose confirm button opens the link through an
 * ACTION_VIEW intent. The constructor reads the installed code once, and checkVersion starts an
 * asynchronous GET whose JSON response lands in respCheckVersionHandler. The context passed in
 * must be an Activity, since the handler casts it to check isFinishing before showing the dialog
 * with it.
 */
package com.valvitec.sport.tool.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valvitec.networkservice.ServiceURL;
import com.valvitec.sport.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Upgrade {
	protected static final String TAG = "Upgrade";
	private Context m_context;
	private AsyncHttpClient m_client;
	private int m_versionCode;

	public Upgrade(Context context) {
		m_context = context;
		m_client = new AsyncHttpClient();
		// -1 when the package lookup fails, which blocks any prompt.
		m_versionCode = getVersionCode();
	}

	public void checkVersion() {
		m_client.get(ServiceURL.VERSION_URL, respCheckVersionHandler);
	}

	private JsonHttpResponseHandler respCheckVersionHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {

				// The version arrives as a string field and is parsed to an int; a missing field
				// throws JSONException, which is only logged.
				int newVersionCode = Integer.valueOf(response.getString("version"));
				final String upgradeUrl = response.getString("update_url");
				// Prompts only when the installed code is known, the server's code is higher, a URL
				// is given, and the Activity in m_context is still open to show the dialog.
				if (m_versionCode != -1 && newVersionCode > m_versionCode && !upgradeUrl.isEmpty()
						&& !((Activity) m_context).isFinishing()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(m_context);
					dialog.setMessage(R.string.has_version);
					dialog.setTitle(R.string.updata);
					dialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onStartUpgrade(upgradeUrl);
						}
					});
					dialog.setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.create().show();
				}

			} catch (JSONException e) {
				Log.d(TAG, e.getMessage());
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
			// A failed request is only logged, and no dialog appears.
			Log.d(TAG, "responseString");
		}
	};

	private int getVersionCode() {

		int versionCode = -1;
		try {
			PackageInfo pinfo = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(),
					0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
		}
		return versionCode;
	}

	private void onStartUpgrade(String upgradeUrl) {
		// Hands the link to whatever app handles viewing that URI.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(upgradeUrl));
		m_context.startActivity(intent);
	}

}
