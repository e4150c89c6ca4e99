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

	private CheckBox noRemind;

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
	}

	public static BaseDialog getDialog(Context context, String message, String negText,
			final DialogInterface.OnClickListener neg, String posText, final DialogInterface.OnClickListener pos) {
		final BaseDialog dialog = new BaseDialog(context);
		dialog.setContentView(R.layout.dialog_bind_device_notify);
		dialog.noRemind = (CheckBox) dialog.findViewById(R.id.button_no_remind);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(message);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancle);
		cancel.setText(negText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				neg.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		Button sure = (Button) dialog.findViewById(R.id.dialog_sure);
		sure.setText(posText);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pos.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		return dialog;
	}

	/** Whether "don't remind me again" is checked. */
	public boolean isChecked() {
		return noRemind != null && noRemind.isChecked();
	}
}
