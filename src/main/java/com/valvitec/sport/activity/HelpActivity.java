/*
 * Shows the help layout under an action bar whose left arrow closes the screen.
 */
package com.valvitec.sport.activity;

import android.os.Bundle;
import android.view.View;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

public class HelpActivity extends BaseActivity {
	private ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		actionBar = (ActionBar) findViewById(R.id.actionbar_help);
		// The two 0 arguments pass no resource for those slots.
		actionBar.init(R.drawable.ic_left_arrow,R.string.my_loop, 0, 0, R.string.help);
		actionBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
