/*
 * Loads saved volunteer, session and device values from preferences when the app launches, then
 * makes sure the storage, phone-state and location permissions are held. Once they are held,
 * either at once or after the user grants them in onRequestPermissionsResult, doNext picks the web
 * service base URL and opens the next screen after a 3 second delay. DB_PATH and the values pushed
 * into UtilsAddress and Comman are static state that later screens read. Denying any requested
 * permission closes the activity instead.
 */
package com.calbevia.janmatsangrah;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
	/**
	 * Request code that links the permission request in checkPermissions to its result;
	 * onRequestPermissionsResult ignores any other code.
	 */
	private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1000;
	private final SplashActivity activity = this;
	/**
	 * Filled from preferences in onCreate; Pin later decides which screen follows the splash.
	 */
	private String VolunteeID, MobileNo, VolunteeCode, Pin, state_name, server_name;
	/**
	 * Static so other screens can read the database path loaded here; it is read again just before
	 * PinLock opens.
	 */
	public static String DB_PATH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VolunteeID = Comman.getPreferences(activity, "VolunteeID");
		VolunteeCode = Comman.getPreferences(activity, "VolunteeCode");
		MobileNo = Comman.getPreferences(activity, "Mobile");
		Pin = Comman.getPreferences(activity, "Pin");
		// The device's ANDROID_ID is saved both to preferences under "deviceid" and to
		// Comman.DeviceID.
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        DB_PATH = Comman.getPreferences(activity, "DB_PATH");

        UtilsAddress.setToken(Comman.getPreferences(activity, "Token"));
        UtilsAddress.setClientkey(Comman.getPreferences(activity, "clientkey"));
        UtilsAddress.setTokenexpiry(Comman.getPreferences(activity, "tokenexpiry"));
        Comman.SetPreferences(getApplicationContext(), "deviceid", deviceId);
        System.out.println("deviceId..."  + deviceId);
        Comman.DeviceID =deviceId;
		// Runs after every preference is loaded, because doNext may be called synchronously from
		// here.
		permissionCheck();
	}

	private void permissionCheck() {
		// Below API 23 permissions are granted at install, so doNext runs directly. From API 23 it
		// runs only when checkPermissions reports that all four are held; otherwise the flow
		// continues in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkPermissions()) {
				try {
					doNext();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			doNext();
		}
	}

	String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION };

	/**
	 * Collects only the permissions not yet granted and requests just those, returning false; if
	 * only location is missing, the request holds one entry. It returns true when nothing is
	 * missing.
	 */
	private boolean checkPermissions() {
		int result;
		List<String> listPermissionsNeeded = new ArrayList<>();
		for (String p : permissions) {
			result = ContextCompat.checkSelfPermission(this, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat
					.requestPermissions(
							this,
							listPermissionsNeeded.toArray(new String[listPermissionsNeeded
									.size()]),
							REQUEST_ID_MULTIPLE_PERMISSIONS);

			return false;
		}
		return true;
	}

	@SuppressLint("NewApi") @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case REQUEST_ID_MULTIPLE_PERMISSIONS: {
			// An interrupted request delivers empty arrays; then neither doNext nor finish runs
			// and the splash stays on screen.
			if (grantResults.length > 0) {
				boolean allGranted = true;
				// A single denial is enough to close the screen; for example, 3 of 4 granted still
				// leads to finish.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
					}
				}
			    if (allGranted) {
					doNext();
				} else {
					finish();
				}
			}
		}
	}
}

	/**
	 * Sets UtilsAddress.main_url from the saved server_name (Server1 to Server4) and state_name
	 * (Rajasthan or Maharashtra), giving 8 possible URLs. The comparisons are case-sensitive. A
	 * pair that matches none of these leaves main_url unchanged.
	 */
	public void doNext()  {
        server_name = Comman.getPreferences(activity, "server_name");
        state_name = Comman.getPreferences(activity, "state_name");
        if (server_name.equals("Server1")){
            if(state_name.equals("Rajasthan")) {
                // RJ
                UtilsAddress.main_url = "http://rajasthan.server1.service.example/WebServiceJson_new2_json.aspx?";

            }else if(state_name.equals("Maharashtra")){
                UtilsAddress.main_url = "http://maharashtra.server1.service.example/WebServiceJson_new2_json.aspx?";
            }
        } else if (server_name.equals("Server2")){
            if(state_name.equals("Rajasthan")) {
                // RJ
                UtilsAddress.main_url = "http://rajasthan.server2.service.example/WebServiceJson_new2_json.aspx?";

            }else if(state_name.equals("Maharashtra")){
                UtilsAddress.main_url = "http://maharashtra.server2.service.example/WebServiceJson_new2_json.aspx?";
            }
        } else if (server_name.equals("Server3")){
            if(state_name.equals("Rajasthan")) {
                // RJ
                UtilsAddress.main_url = "http://rajasthan.server3.service.example/WebServiceJson_new2_json.aspx?";

            }else if(state_name.equals("Maharashtra")){
                UtilsAddress.main_url = "http://maharashtra.server3.service.example/WebServiceJson_new2_json.aspx?";
            }
        } else if (server_name.equals("Server4")){
            if(state_name.equals("Rajasthan")) {
                // RJ
                UtilsAddress.main_url = "http://rajasthan.server4.service.example/WebServiceJson_new2_json.aspx?";

            }else if(state_name.equals("Maharashtra")){
                UtilsAddress.main_url = "http://maharashtra.server4.service.example/WebServiceJson_new2_json.aspx?";
            }
        }
        // Kept for a process that no activity starts (the boot-started service, a notification).
        Comman.SetPreferences(activity, "main_url", UtilsAddress.main_url);

		TextView tv_vidhansabha = (TextView) findViewById(R.id.tv_vidhansabha_name);

		// The Handler is bound to the main looper, so the screen switch runs on the UI thread 3000
		// ms after doNext.
		new Handler().postDelayed(new Runnable() {

			public void run() {

				// A Pin of "0" opens SelectFileActivity; any other value goes through PinLock
				// first.
				if (Pin.equalsIgnoreCase("0")) {
					Comman.doStartActivityForFinish(activity, SelectFileActivity.class,"right");
				} else {
                    DB_PATH = Comman.getPreferences(activity, "DB_PATH");
					Comman.doStartActivityForFinish(activity, PinLock.class,"right");

				}
			};
		}, 3000);
	}
}
