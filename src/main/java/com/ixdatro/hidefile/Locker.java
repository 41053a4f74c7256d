/*
 * Keeps a single password under "password" in the private "app_preference" preferences. onCreate
 * chooses the mode once. Register mode applies when no password is stored or the "Type" extra is
 * "Register"; otherwise the confirm field is hidden. OkButtonListener either saves a new password
 * or checks the typed one. On success it opens HelperActivity and finishes, except when a change
 * was requested, which only finishes.
 */
package com.ixdatro.hidefile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The lock screen: sets the password the first time (or when Setting asks to change it) and
 * checks it on every later start.
 */
public class Locker extends Activity {

	EditText password;
	EditText confirm;
	boolean register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locker);
		SharedPreferences s = getSharedPreferences("app_preference", MODE_PRIVATE);
		// register is fixed here, so a password saved later by this same screen does not switch it
		// into check mode.
		register = s.getString("password", null) == null
				|| "Register".equals(getIntent().getStringExtra("Type"));
		password = (EditText) findViewById(R.id.password);
		confirm = (EditText) findViewById(R.id.confirm_password);
		if (register) {
			setTitle(R.string.set_password);
		} else {
			confirm.setVisibility(View.GONE);
		}
		findViewById(R.id.button_ok).setOnClickListener(new OkButtonListener());
	}

	class OkButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SharedPreferences s = getSharedPreferences("app_preference", MODE_PRIVATE);
			String p = password.getText().toString();
			if (register) {
				// Blank input or a mismatch saves nothing and leaves the screen open for another
				// try.
				if (p.length() == 0 || !p.equals(confirm.getText().toString())) {
					Toast.makeText(Locker.this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
					return;
				}
				// commit writes synchronously, so the next Locker reads the new password at once.
				s.edit().putString("password", p).commit();
				// A change requested with the "change_pass" extra returns to the caller without
				// opening HelperActivity.
				if ("change".equals(getIntent().getStringExtra("change_pass"))) {
					Toast.makeText(Locker.this, R.string.password_changed, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			} else if (!p.equals(s.getString("password", null))) {
				Toast.makeText(Locker.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
				// Clears the field so a wrong entry must be retyped from scratch.
				password.setText("");
				return;
			}
			startActivity(new Intent(Locker.this, HelperActivity.class));
			finish();
		}
	}
}
