package com.ixdatro.hidefile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/**
 * The two pages, the file browser and the locked folder, behind the lock screen.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * 1 while one of the app's own screens is open, so leaving for it does not arm the locker.
	 */
	public static int ignoreLock = 0;

	ViewPager pager;
	FileBrowser fileBrowser;
	LockedFolder lockedFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fileBrowser = new FileBrowser(this);
		lockedFolder = new LockedFolder(this);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagesAdapter());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back with a pending lock request: HelperActivity, beneath, opens Locker.
		if (getSharedPreferences("app_preference", MODE_PRIVATE).getBoolean("show_locker", false)) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (ignoreLock == 0 && !isFinishing()) {
			SharedPreferences.Editor editor = getSharedPreferences("app_preference", MODE_PRIVATE).edit();
			editor.putBoolean("show_locker", true).commit();
		}
	}

	@Override
	public void onBackPressed() {
		String s = pager.getCurrentItem() == 0 ? fileBrowser.updateFileBrowser()
				: lockedFolder.updateLockedFolder();
		if (s.equals("exit")) {
			if (HelperActivity.hp != null) {
				HelperActivity.hp.finish();
			}
			finish();
		}
	}

	class PagesAdapter extends FragmentPagerAdapter {

		PagesAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? fileBrowser : lockedFolder;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a rotation the pages are the fragments the system restored, not getItem's.
			Fragment page = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				fileBrowser = (FileBrowser) page;
			} else {
				lockedFolder = (LockedFolder) page;
			}
			return page;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == 0 ? R.string.title_browse : R.string.title_locked);
		}
	}
}
