/*
 * Builds a dialog from the app's prompt layout. getDialog sets that layout, fills in the message,
 * labels both buttons and routes their clicks to DialogInterface listeners with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. It also keeps the check box, so isChecked can be read when a button is pressed.
 */
package com.valvitec.sport.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvitec.sport.R;

/**
 * The app's dialog frame; getDialog builds the prompt with a message, two buttons and a
 * "don't remind me again" check.
 */
public class BaseDialog extends Dialog {

	/**
	 * Set only by getDialog. A dialog made with the constructor alone keeps this null, and
	 * isChecked then returns false.
	 */
	private CheckBox noRemind;

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
	}

	public static BaseDialog getDialog(Context context, String message, String negText,
			DialogInterface.OnClickListener neg, String posText, DialogInterface.OnClickListener pos) {
		final BaseDialog dialog = new BaseDialog(context);
		// The layout must be set first, because every findViewById below searches it.
		dialog.setContentView(R.layout.dialog_bind_device_notify);
		dialog.noRemind = (CheckBox) dialog.findViewById(R.id.button_no_remind);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(message);
		dialog.button(R.id.dialog_cancle, negText, neg, DialogInterface.BUTTON_NEGATIVE);
		dialog.button(R.id.dialog_sure, posText, pos, DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	/**
	 * Finds the button by id, so setContentView must already have run. The listener receives this
	 * dialog and which, as a DialogInterface callback does.
	 */
	private void button(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing here dismisses the dialog; closing it is left to the listener.
				listener.onClick(BaseDialog.this, which);
			}
		});
	}

	/** Whether "don't remind me again" is checked. */
	public boolean isChecked() {
		return noRemind != null && noRemind.isChecked();
	}
}
