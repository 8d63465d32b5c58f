/*
 * Runs the main menu of a hardware test tool: it starts each test screen, shows device identity,
 * and colors each test button by the last result recorded in APP. onCreate registers a bad-removal
 * receiver, hides tuner test buttons whose sample packages are absent, sets manual test mode and
 * loads server info. Every onResume reloads that info and finishes the menu if it is missing or
 * storage is unmounted. Otherwise it refreshes the firmware-update button, MAC, serial, versions
 * and result colors. Serial write and confirm run as async tasks that report back to mUIHandler
 * through msg.arg1 codes.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.avantis.common.APP;
import com.android.avantis.common.ConfirmSN;
import com.android.avantis.common.ServerInfo;
import com.android.avantis.common.WriteSn;
import com.android.fusion.SNApp.SNApp;

import it.velreria.vimar.doorentry.natives.VimarApiDoorEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class FuntionalTest extends Activity {

	/**
	 * Set in onCreate to the newest instance. The receiver casts it back to FuntionalTest, and the
	 * firmware dialogs use it as their context.
	 */
	public static Context mContext;

	/**
	 * Result codes that mUIHandler compares with msg.arg1 from WriteSn and ConfirmSN. They must
	 * stay distinct, because the handler picks its branch by equality alone.
	 */
	public static final int hDOWN_SUCCESS = 1;
	public static final int hIOEXCEPTION = 2;
	public static final int hDOWN_FAIL = 3;
	public static final int hCONFIRM_SUCCESS = 4;
	public static final int hCONFIRM_FAIL = 5;
	public static final int hCONNEXCEPTION = 6;

	private static final String SDCARD = "SDCARD";
	private static final String EMMC = "EMMC";

	final String MEDIA_BAD_REMOVAL = "android.intent.action.MEDIA_BAD_REMOVAL";
	/**
	 * Starts at hDOWN_FAIL. It changes only when mUIHandler sees hDOWN_SUCCESS.
	 */
	public int snFlag = hDOWN_FAIL;

	/**
	 * Closes the menu with the missing-file toast on any bad removal. The null check covers a
	 * broadcast that arrives before onCreate has set mContext.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("FuntionalTest", "RECEIVER = " + intent.getAction());
			Log.e("FuntionalTest", "DATA = " + intent.getData());

			// unmount sd card.
			if ((intent.getAction().equals(MEDIA_BAD_REMOVAL))
					&& (mContext != null))
				((FuntionalTest) mContext).theFinish(true);
		}
	};

	/**
	 * Shared exit path for onResume and the receiver. With toast false it only finishes.
	 */
	public void theFinish(boolean toast) {
		if (toast)
			Toast.makeText(FuntionalTest.this, getString(R.string.not_file_error), Toast.LENGTH_LONG).show();
		
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Registered in onCreate, so the menu listens for bad removal until it is destroyed, also
		// while a test screen is in front. Unregistering twice throws, so the field is nulled.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContext = this;

		// sdcard unmount Receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(MEDIA_BAD_REMOVAL);
		// A media intent carries a file URI, and an intent with data matches only a filter that
		// lists its scheme. Without this line the receiver would never fire.
		filter.addDataScheme("file");
		registerReceiver(mBroadcastReceiver, filter);

		airBroadcastCheck();
		// MENUAL_TEST makes a test's success path return to this menu. AUTO_TEST makes it move on
		// through APP.TEST_ORDER instead.
		APP.TEST_STATE = APP.MENUAL_TEST;
		
		// Allows installing packages from outside the store, for example firmware or test apps.
		// Writing a secure setting needs a system-level permission.
		Settings.Secure.putInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);

		// onResume loads this again right after onCreate, so this early check only decides whether
		// the layout is used at all.
		APP.sInfo = getServerInfo();
		if (APP.sInfo == null) {
			Toast.makeText(this, getString(R.string.not_file_error), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Disables the button first, so a resume after the file is gone leaves it off. Then it enables
	 * the button for the first file in APP.EMMC_PATH whose name has APP.FW_PREFIX and
	 * APP.FW_EXTENSION. The path handed to the reboot call is the same base name under
	 * APP.EMMC_RECOVERY_PATH, not the scanned directory.
	 */
	private void checkForFWUpdate() {
		Button btn_fw_update = (Button) findViewById(R.id.fw_update);
		File sd_dir = new File(APP.EMMC_PATH);
		btn_fw_update.setEnabled(false); // disabled by default
		if (sd_dir != null && sd_dir.isDirectory()) {
			File[] files = sd_dir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					final String base_name = file.getName();
					if (base_name.startsWith(APP.FW_PREFIX) && base_name.endsWith(APP.FW_EXTENSION)) {
						btn_fw_update.setEnabled(true);
						final String fw_path = APP.EMMC_RECOVERY_PATH + File.separator + base_name;
						btn_fw_update.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(mContext)
								.setTitle(R.string.fw_update)
								.setMessage(getString(R.string.fw_update_msg) + "\n" +base_name)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The file may be removed between the scan and the tap, so
										// its presence is checked again under APP.EMMC_PATH before
										// rebooting.
										File reCheck = new File(APP.EMMC_PATH + File.separator + base_name);
										if (reCheck != null && reCheck.exists()) {
											new VimarApiDoorEntry().rebootForFwUpdate(mContext, fw_path);
										} else {
											Toast.makeText(mContext, R.string.fw_file_not_found, Toast.LENGTH_SHORT).show();
										}
									}
								})
								.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create()
								.show();
							}
						});
						// Stops at the first match, so one update file decides the button. With
						// two candidates, listFiles order picks the one.
						break;
					}
				}
			}
		}
	}

	/**
	 * Each flag becomes true if any installed package name merely contains the given string. The
	 * matching test button is shown or set to GONE to suit.
	 */
	private void airBroadcastCheck() {
		PackageManager pm = getPackageManager();
		boolean DVBT, TDMB, ISBT;
		DVBT = TDMB = ISBT = false;
		Button btn;
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);

		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).packageName
					.contains("com.telechips.android.dvbt.samples")) {
				DVBT = true;
			}
			if (appList.get(i).packageName
					.contains("com.telechips.android.isdbt.samples")) {
				ISBT = true;
			}
			if (appList.get(i).packageName
					.contains("com.telechips.android.tdmb.samples")) {
				TDMB = true;
			}
		}

		if (DVBT == false) {
			btn = (Button) findViewById(R.id.bt_DBVTTest);
			btn.setVisibility(View.GONE);
			Log.d("AvantisFunctionTool", "DVBT OFF");

		} else {
			btn = (Button) findViewById(R.id.bt_DBVTTest);
			btn.setVisibility(View.VISIBLE);
			Log.d("AvantisFunctionTool", "DVBT ON");
		}

		if (TDMB == false) {
			btn = (Button) findViewById(R.id.bt_DMBTest);
			btn.setVisibility(View.GONE);
			Log.d("AvantisFunctionTool", "DMB OFF");
		} else {
			btn = (Button) findViewById(R.id.bt_DMBTest);
			btn.setVisibility(View.VISIBLE);
			Log.d("AvantisFunctionTool", "DMB ON");
		}

		if (ISBT == false) {
			btn = (Button) findViewById(R.id.bt_isbtTest);
			btn.setVisibility(View.GONE);
			Log.d("AvantisFunctionTool", "ISDBT OFF");
		} else {
			btn = (Button) findViewById(R.id.bt_isbtTest);
			btn.setVisibility(View.VISIBLE);
			Log.d("AvantisFunctionTool", "ISDBT ON");
		}

		// if all broadcast boards are ON
		// just for alignment in GUI
		if ((DVBT == ISBT) && (ISBT == TDMB) && (DVBT == true)) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					250, RelativeLayout.LayoutParams.WRAP_CONTENT);

			btn = (Button) findViewById(R.id.bt_BtnTest);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.bt_UsbTest);
			params.leftMargin = 20;
			params.topMargin = 10;
			btn.setLayoutParams(params);

			// 2nd line for camera button
			RelativeLayout.LayoutParams params_c = new RelativeLayout.LayoutParams(
					250, RelativeLayout.LayoutParams.WRAP_CONTENT);
			btn = (Button) findViewById(R.id.bt_cmr_test);
			params_c.addRule(RelativeLayout.RIGHT_OF, R.id.bt_UsbTest);
			params_c.addRule(RelativeLayout.BELOW, R.id.bt_BtnTest);
			params_c.leftMargin = 20;
			params_c.topMargin = 20;
			btn.setLayoutParams(params_c);
			
			btn = (Button) findViewById(R.id.bt_vepTest);
			RelativeLayout.LayoutParams params_v = new RelativeLayout.LayoutParams(
					250, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_v.leftMargin = 20;
			params_v.topMargin = 20;
			btn.setLayoutParams(params_v);
		}

	}

	/**
	 * Checks only the primary external storage state. Both onResume and getServerInfo refuse to
	 * continue without it.
	 */
	public static boolean isSdMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onResume() {
		super.onResume();

		// get server info.
		APP.sInfo = getServerInfo();

		if (APP.sInfo == null)
			theFinish(true);

		else if (!isSdMounted()) {
			Toast.makeText(this, getString(R.string.not_file_error), Toast.LENGTH_LONG).show();
			theFinish(true);
		}

		else {
			// check for fw update
			checkForFWUpdate();
			// An empty or null URL only warns. The menu stays usable, but a serial write would
			// then use that address.
			if (APP.sInfo != null && APP.sInfo.getUrl() != null
					&& !"".equals(APP.sInfo.getUrl())) {
				Log.d("AvantisFunctionTool" ,"server address " + APP.sInfo.getUrl());
			} else {
				Toast.makeText(this, "Fail : Not Server Address in SDcard",
						Toast.LENGTH_LONG).show();
			}

			SNApp handleSN = new SNApp();

			// Stored in APP because the hDOWN_SUCCESS branch of mUIHandler shows and displays
			// these same fields.
			APP.MacAdd = handleSN.read_mac_address();
			APP.SNNum = SNApp.read_serialnumber();

			TextView tv_mac = (TextView) findViewById(R.id.tv_mac_address);
			tv_mac.setText(APP.MacAdd);

			TextView tv_sn = (TextView) findViewById(R.id.tv_sn_address);
			tv_sn.setText(APP.SNNum);

			TextView fw_version = (TextView) findViewById(R.id.fw_version_value);
			TextView main_version = (TextView) findViewById(R.id.main_module_version_value);
			fw_version.setText("" + Build.DISPLAY);
			try {
				// If that package is absent, the exception leaves the version text as the layout
				// default.
				PackageInfo pi = getPackageManager().getPackageInfo("it.velreria.vimar.MainModule", 0);
				if (pi != null)
					main_version.setText("" + pi.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Button btn;

			// Re-enabled on every return to the menu, even if a write started by sn_write has not
			// reported back yet.
			btn = (Button) findViewById(R.id.bt_SNWrite);
			btn.setEnabled(true);

			// SUCCESS paints blue and FAIL paints red. Any other state leaves the color untouched,
			// so an untested item keeps the layout color.
			btn = (Button) findViewById(R.id.bt_UsbTest);
			if (APP.getStateUSB() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateUSB() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_LcdTest);
			if (APP.getStateLCD() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateLCD() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_BtnTest);
			if (APP.getStateBUTTON() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateBUTTON() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_DMBTest);
			if (APP.getStateDMB() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateDMB() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_DBVTTest);
			if (APP.getStateDBVT() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateDBVT() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_isbtTest);
			if (APP.getStateISDBT() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateISDBT() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_snd_test);
			if (APP.getStateSOUND() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateSOUND() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_WiFiTest);
			if (APP.getStateWIFI() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateWIFI() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_MicTest);
			if (APP.getStateRECORD() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateRECORD() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_cmr_test);
			if (APP.getStateCAMERA() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateCAMERA() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_hdmi_test);
			if (APP.getStateHDMI() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateHDMI() == APP.FAIL)
				btn.setTextColor(Color.RED);

			btn = (Button) findViewById(R.id.bt_pointer_test);
			if (APP.getStatePOINTER() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStatePOINTER() == APP.FAIL)
				btn.setTextColor(Color.RED);
			btn = (Button) findViewById(R.id.bt_vepTest);
			if (APP.getStateVEP() == APP.SUCCESS)
				btn.setTextColor(Color.BLUE);
			else if (APP.getStateVEP() == APP.FAIL)
				btn.setTextColor(Color.RED);

		}
	}

	/**
	 * Returns true for every key, so no key gets default handling. Back ends the whole process
	 * rather than only this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("AvantisFunctionTool" ,"BACK");
			System.exit(0);
			break;
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {
			Log.d("d", "BACK KEY DOWN");
			System.exit(0);

			return true;

		}

		return false;
	}

	public void vep_test(View v) {
		Intent i = new Intent(FuntionalTest.this, VideontryphoneTest.class);
		startActivity(i);
	}

	public void usb_test(View v) {
		Intent i = new Intent(FuntionalTest.this, USBTest.class);
		startActivity(i);
	}
	
	public void otg_test(View v) {
		Intent i = new Intent(FuntionalTest.this, OtgTest.class);
		startActivity(i);
	}

	public void lcd_test(View v) {
		Intent i = new Intent(FuntionalTest.this, LCDTest.class);
		startActivity(i);
	}

	public void button_test(View v) {
		Intent i = new Intent(FuntionalTest.this, ButtonTest.class);
		startActivity(i);
	}

	public void dmb_test(View v) {
		Intent i = new Intent(FuntionalTest.this, DMBTest.class);
		startActivity(i);
	}

	public void dvbt_test(View v) {
		Intent i = new Intent(FuntionalTest.this, DVBTTest.class);
		startActivity(i);
	}

	public void isdbt_test(View v) {
		Intent i = new Intent(FuntionalTest.this, ISDBTTest.class);
		startActivity(i);
	}

	public void wifi_test(View v) {
		Intent i = new Intent(FuntionalTest.this, WifiTest.class);
		startActivity(i);
	}

	/**
	 * Opens the same USBTest screen as usb_test.
	 */
	public void sdcard_test(View v) {
		Intent i = new Intent(FuntionalTest.this, USBTest.class);
		startActivity(i);
	}

	public void mic_test(View v) {
		Intent i = new Intent(FuntionalTest.this, MicTest.class);
		startActivity(i);
	}

	/**
	 * Runs WriteSn with this menu's handler and disables the button. Only hDOWN_SUCCESS,
	 * hDOWN_FAIL or hIOEXCEPTION turn it back on. APP.sInfo is assumed non-null because onResume
	 * finishes the menu otherwise.
	 */
	public void sn_write(View v) {
	
		Log.d("AvantisFunctionTool" ,"server address : " + APP.sInfo.getUrl());

		new WriteSn(mUIHandler, APP.sInfo, getApplicationContext()).execute();

		Button btn;
		btn = (Button) findViewById(R.id.bt_SNWrite);
		btn.setEnabled(false);
	}

	public void snd_test(View v) {
		Intent i = new Intent(FuntionalTest.this, SoundTest.class);
		startActivity(i);
	}
	
	public void cmr_test(View v) {
		Intent i = new Intent(FuntionalTest.this, CameraTest.class);
		startActivity(i);
	}

	public  void hdmi_test(View v){
		Intent i;
		i = new Intent(FuntionalTest.this, HDMITest.class);
	    startActivity(i);
	}
	public  void pointer_test(View v){
		Intent i;
		i = new Intent(FuntionalTest.this, PointerTest.class);
	    startActivity(i);
	}
	
	/**
	 * Unlike sn_write, this leaves the button enabled, so repeated taps can start overlapping
	 * ConfirmSN tasks.
	 */
	public void sn_conf(View v) {
		new ConfirmSN(mUIHandler, APP.sInfo, getApplicationContext()).execute();
	}

	/**
	 * Created on the UI thread with the no-argument constructor, so it runs on that looper and may
	 * touch views. hDOWN_SUCCESS is tested on its own; the other codes form one else-if chain.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("AvantisFunctionTool" ,"msg.arg1=" + msg.arg1);
			super.handleMessage(msg);

			// bt_SNWrite
			if (msg.arg1 == hDOWN_SUCCESS) {
				Toast.makeText(FuntionalTest.this,
						"SN : " + APP.SNNum + " MAC : " + APP.MacAdd,
						Toast.LENGTH_LONG).show();
				findViewById(R.id.bt_SNWrite).setEnabled(true);

				// Records that a write succeeded. Nothing in this class ever resets the flag to
				// hDOWN_FAIL.
				snFlag = hDOWN_SUCCESS;

				TextView tv = (TextView) FuntionalTest.this
						.findViewById(R.id.tv_sn_address);
				tv.setText(APP.SNNum);

				tv = (TextView) FuntionalTest.this
						.findViewById(R.id.tv_mac_address);
				tv.setText(APP.MacAdd);

			}

			if (msg.arg1 == hDOWN_FAIL) {
				Toast.makeText(FuntionalTest.this,
						getString(R.string.sn_error_fail), Toast.LENGTH_LONG).show();
				findViewById(R.id.bt_SNWrite).setEnabled(true);
			} else if (msg.arg1 == hIOEXCEPTION) {
				// The message formats the server URL and port, so the operator sees which endpoint
				// failed.
				Toast.makeText(FuntionalTest.this,
						getString(R.string.sn_error_ioexception, APP.sInfo.getUrl(), APP.sInfo.getPort()),
						Toast.LENGTH_LONG).show();
				findViewById(R.id.bt_SNWrite).setEnabled(true);
			} else if (msg.arg1 == hCONFIRM_SUCCESS) {
				Toast.makeText(FuntionalTest.this,
						getString(R.string.snconf_error_done), Toast.LENGTH_LONG)
						.show();
			} else if (msg.arg1 == hCONFIRM_FAIL) {
				Toast.makeText(FuntionalTest.this,
						getString(R.string.snconf_error_fail), Toast.LENGTH_LONG)
						.show();

			} else if (msg.arg1 == hCONNEXCEPTION) {
				// Shows a fixed literal message instead of a string resource.
				Toast.makeText(FuntionalTest.this, "네트워크연결 에러",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	static native String read_serialnumber();

	static native String read_mac_address();

	static native int write_serialnumber(String serialnumber);

	/**
	 * Broadcasts the switch-home action, sets the system setting use_default_home to 1, then
	 * starts the home screen in a new task and finishes this menu.
	 */
	public void exitToAndroid(View v) {
		Intent broadcastIntent = new Intent(
				"it.velreria.vimar.intent.action.SWITCH_HOME");
		sendBroadcast(broadcastIntent);
		Settings.System.putInt(getContentResolver(), "use_default_home", 1);
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_HOME);
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(launcherIntent);
		finish();
	}

	private void moveApp(String packageName, String className) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setClassName(packageName, className);
		startActivity(i);
	}

	/**
	 * Returns null when storage is unmounted, the file is missing or a read fails. BOOTMODE SDCARD
	 * selects APP.KEYAPK_USB_URI; EMMC or any other value selects APP.KEYAPK_EMMC_URI.
	 */
	private ServerInfo getServerInfo() {
		FileReader f;
		if (!isSdMounted())
			return null;

		else {

			try {
				if (EMMC.equals(Build.BOOTMODE))
					f = new FileReader(APP.KEYAPK_EMMC_URI);
				else if (SDCARD.equals(Build.BOOTMODE))
					f = new FileReader(APP.KEYAPK_USB_URI);
				else
					f = new FileReader(APP.KEYAPK_EMMC_URI);

			} catch (FileNotFoundException e) {
				Toast.makeText(this, getString(R.string.not_file_error), Toast.LENGTH_LONG).show();

				return null;
			}

			StringBuffer buf = new StringBuffer();
			int data;

			ServerInfo info = new ServerInfo();

			try {
				// read returns -1 at end of file, so every character before it is appended.
				while (0 <= (data = f.read()))
					buf.append((char) data);
			} catch (IOException e) {
				return null;
			} finally {
				try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String st = buf.toString();
			Log.d("AvantisFunctionTool" ,"st : " + st);
			String[] temp = st.split("\n");
			// An empty file splits into one empty string, not zero, so it reaches the else branch.
			// There the URL and wifi address are set to empty strings.
			if (temp.length == 0)
				return null;
			else if (st.length() != 0) {

				info.setUrl(temp[0]);
				// The port is always APP.SERVER_PORT and is never taken from the file.
				info.setPort(APP.SERVER_PORT);
				if (2 == temp.length)
					info.setWifiTestAddress(temp[1]);
			} else
			{
				info.setUrl("");
				info.setPort(APP.SERVER_PORT);
				info.setWifiTestAddress("");
			}
			return info;
		}

	}
}
