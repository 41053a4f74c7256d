/*
 * Acts as a launch gate that chooses between the locker screen and the main screen using the
 * show_locker preference flag. A set flag is cleared before Locker starts, so it takes effect only
 * once. Otherwise a background thread opens MainActivity after half a second. onRestart repeats
 * only the locker check.
 */
package com.ixdatro.hidefile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class HelperActivity extends Activity {
	
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity hp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper);
		
		hp=this;
		
		SharedPreferences sp = getSharedPreferences("app_preference", MODE_PRIVATE);
		boolean show_locker = sp.getBoolean("show_locker", false);
		
		if(show_locker){
			Intent i = new Intent(HelperActivity.this,Locker.class);
			
			// commit() writes synchronously, so the cleared flag is stored before this activity
			// finishes and hands over to Locker.
			getSharedPreferences("app_preference", MODE_PRIVATE).edit().putBoolean("show_locker", false).commit();

			finish();
			startActivity(i);
		}else{
			DelayedStartThread dst = new DelayedStartThread();
			dst.start();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences sp = getSharedPreferences("app_preference", MODE_PRIVATE);
		boolean show_locker = sp.getBoolean("show_locker", false);
		
		if(show_locker){
			Intent i = new Intent(HelperActivity.this,Locker.class);
			
			getSharedPreferences("app_preference", MODE_PRIVATE).edit().putBoolean("show_locker", false).commit();

			finish();
			startActivity(i);
		}
	}
	
	// Opens MainActivity after a short delay
	class DelayedStartThread extends Thread{
		
		public void run()
		{
			
			try{
				// If the sleep is interrupted or the start fails, the exception is only printed
				// and MainActivity does not open.
				sleep(500);
				Intent i = new Intent(HelperActivity.this,MainActivity.class);
				
				startActivity(i);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

}
