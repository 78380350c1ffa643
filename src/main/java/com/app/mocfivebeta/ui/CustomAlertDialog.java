package com.app.mocfivebeta.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Choice offered when a second call comes in during a call: hold the current call and answer,
 * end it and answer, or dismiss. The in-call card binds the three buttons.
 */
public class CustomAlertDialog extends Dialog {

	public Button holdButton;
	public Button releaseButton;
	public Button cancelButton;

	public CustomAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText("Call Waiting...");
		content.addView(title);
		holdButton = new Button(context);
		holdButton.setText("Hold and answer");
		content.addView(holdButton);
		releaseButton = new Button(context);
		releaseButton.setText("End and answer");
		content.addView(releaseButton);
		cancelButton = new Button(context);
		cancelButton.setText("Dismiss");
		content.addView(cancelButton);
		setContentView(content);
	}
}
