/*
 * Routes app start. On first launch it shows an intro screen whose start button records
 * First_launch and opens Locker; on every later launch it goes straight to Locker.
 */
package com.ixdatro.hidefile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class LaunchFirst extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences s = getSharedPreferences("app_preference",
				MODE_PRIVATE);
		// First_launch defaults to false, so a fresh install shows the intro screen.
		if (s.getBoolean("First_launch", false)) {
			// Already launched before: go straight to the locker
			Intent i = new Intent(LaunchFirst.this,
					Locker.class);
			startActivity(i);
			finish();
		} else {
			setContentView(R.layout.activity_launch_first);
			Button btn = (Button) findViewById(R.id.button_start);
			btn.setOnClickListener(new StartButtonListener());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
			getMenuInflater().inflate(R.menu.launch_first, menu);
		return true;
	}

	class StartButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

				SharedPreferences s = getSharedPreferences(
						"app_preference", MODE_PRIVATE);
				// Written with apply before leaving, so the next start skips this screen.
				s.edit().putBoolean("First_launch", true).apply();
				Intent i = new Intent(LaunchFirst.this,
						Locker.class);
				finish();
				startActivity(i);

		}

	}

}
