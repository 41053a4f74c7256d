/*
 * Settings screen built from the settings XML, whose three preference rows open a password-change
 * screen, a recovery email dialog and the store page for this package. Leaving the screen writes
 * the boolean "show_locker" to the private "app_preference" file. Back writes false and sets
 * ignoreLock so the later onStop leaves it alone, while any other stop writes true. The password
 * and rate handlers clear ignoreLock first, so leaving for them records true.
 */
package com.ixdatro.hidefile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Setting extends PreferenceActivity implements View.OnClickListener {

    /**
     * Read by onStop: 0 means stopping should set show_locker to true, 1 means a Back exit has
     * already written false.
     */
    int ignoreLock = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.settings);
        Preference pass_change = findPreference("ChangePassword");
        Preference mail = findPreference("Email");
        Preference rate = findPreference("Rate");

        pass_change.setOnPreferenceClickListener(new PasswordChangeListener());
        mail.setOnPreferenceClickListener(new RecoveryMailClickListener());
        rate.setOnPreferenceClickListener(new RateAppClickListener());

    }

    @Override
    protected void onPause() {

        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onBackPressed and onKeyDown set ignoreLock before the screen stops, so this write is
        // skipped and their false value stays.
        if (ignoreLock==0) {

            SharedPreferences preferences = getSharedPreferences("app_preference", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_locker", true);
            editor.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; the same 50 is then handed to this screen's caller and the screen
        // closes.
        if ((requestCode == 0) && (resultCode == 50)) {
            setResult(50);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set before onStop can run, so the stop that follows this finish sees 1 and keeps the
        // false written below.
        ignoreLock = 1;
        SharedPreferences preferences = getSharedPreferences("app_preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_locker", false);
        editor.commit();
        this.finish();

    }

    /**
     * Back finishes the screen before the key reaches the superclass; other keys only pass on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ignoreLock = 1;
            SharedPreferences preferences = getSharedPreferences("app_preference", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_locker", false);
            editor.commit();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up button closes the screen without touching show_locker, so onStop writes true
            // unless ignoreLock is already 1.
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds but does not show the dialog, pre-filled with the address saved in the "Email"
     * preference file, or "Not Set" when none is stored.
     */
    private AlertDialog setMailForRecovery() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.rename_dialog, null);
        ab.setView(v);
        final EditText et = (EditText) v.findViewById(R.id.editText_mail);
        String mail = getSharedPreferences("Email", MODE_PRIVATE).getString("mail", "Not Set");
        et.setText(mail);
        ab.setTitle(getResources().getString(R.string.Password_Recovery_Mail));
        ab.setPositiveButton(getResources().getString(R.string.Set), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String E_mail = et.getText().toString();
                if (E_mail.contains("@") && E_mail.contains("."))
                    getSharedPreferences("Email", MODE_PRIVATE).edit().putString("mail", E_mail).apply();

                else
                    Toast.makeText(Setting.this, getResources().getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
            }
        });
        // The listener does nothing; the button's default dismissal closes the dialog.
        ab.setNegativeButton(getResources().getString(R.string.Cancel), new CancelDialogClickListener());
        return ab.create();

    }

    @Override
    public void onClick(View v) {


    }

    class CancelDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

    }

    class RateAppClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                // Clears ignoreLock and stores show_locker true before handing off to the store
                // app.
                ignoreLock = 0;
                SharedPreferences preferences = getSharedPreferences("app_preference", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("show_locker", true);
                editor.commit();
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rate);
            } catch (Exception e) {
                Toast.makeText(Setting.this, getResources().getString(R.string.google_play), Toast.LENGTH_LONG).show();
            }

            return true;
        }

    }

    class RecoveryMailClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            setMailForRecovery().show();
            return true;
        }
    }

    class PasswordChangeListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Resetting ignoreLock makes this screen's onStop write show_locker true when Locker
            // covers it; Locker then opens in register mode with a change marker.
            ignoreLock = 0;
            Intent intent = new Intent(Setting.this, Locker.class);
            intent.putExtra("Type", "Register");
            intent.putExtra("change_pass", "change");
            Setting.this.startActivityForResult(intent, 5);
            return true;
        }
    }
}
