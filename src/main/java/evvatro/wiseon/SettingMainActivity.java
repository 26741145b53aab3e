/*
 * Builds the settings screen: execOnCreate wires the fixed rows, restores alarm type and
 * auto-login from __USERDAT, then asks the server for push info with this activity as callback.
 * onRequestSuccess dispatches on the method name; the GetPushInfo reply fills the all-company and
 * all-sector flags and push fields, then SettingPushInfo binds the alarm toggle and time row,
 * which stay null until then. Push changes go out through SaveOptions, and __USERDAT takes them
 * only when the reply carries FLAG 1. Company and sector toggles flip their flag first and repaint
 * only when the matching save reply arrives.
 */
package evvatro.wiseon;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.MinMaxNumberPicker;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged tell
 * senders apart by view id.
 */
public class SettingMainActivity extends EvvatroCommonActivity implements OnClickListener, OnCheckedChangeListener {
	
	private RelativeLayout btnCompany;
	private RelativeLayout btnSector;
	private RelativeLayout btnBrokerage;
	private RelativeLayout btnDisclosure;
	private RelativeLayout btnMessage;
	private RelativeLayout btnUser;
	private RelativeLayout btnLogout;
	private RelativeLayout btnTime;	
	private ImageView chkCompany;
	private ImageView chkSector;
	private ImageView btnBack;
	private TextView txtBtnCompany;
	private TextView txtTglCompany;
	private TextView txtBtnSector;
	private TextView txtTglSector;
	/**
	 * Clickable rows that flip the matching all flag and send it to the server.
	 */
	private LinearLayout toggleCompany;
	private LinearLayout toggleSector;	
	private ToggleButton toggleAutoLogin;	
	/**
	 * Bound only in SettingPushInfo, after the GetPushInfo reply; SaveOptions and SettingAlarmTime
	 * read it, so they run only after that point.
	 */
	private ToggleButton toggleAlarm;
	/**
	 * The four time fields hold hour and minute text that SaveOptions and the SetPushInfo branch
	 * join as hour:minute.
	 */
	private TextView txtStartHour;
	private TextView txtStartMinute;
	private TextView txtEndHour;
	private TextView txtEndMinute;
	private TextView txtTimeSep1;
	private TextView txtTimeSep2;
	private TextView txtTimeSep3;
	private TextView txtVersion;
	
	private RadioButton rdSound;	
	private RadioButton rdVibrate;
	private RadioButton rdNone;
	/**
	 * Mirrors the server's ALL_CMP_YN value; while true the company list row is disabled.
	 */
	private boolean _bAllCompany;
	/**
	 * Same for sectors, fed from ALL_SEC_YN.
	 */
	private boolean _bAllSector;

	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}
	
	/**
	 * Left empty; the server replies this screen uses are handled in onRequestSuccess.
	 */
	@Override
	protected void getJsonResult(String result) throws Exception {
	}
	
	@Override
	protected void onReady() throws Exception {
	}
	
	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception {
		setContentView(R.layout.setting_main);		

		btnCompany = (RelativeLayout) findViewById(R.id.setting_main_button_company);
		btnCompany.setOnClickListener(this);
		
		btnSector = (RelativeLayout) findViewById(R.id.setting_main_button_sector);
		btnSector.setOnClickListener(this);
		
		btnBrokerage = (RelativeLayout) findViewById(R.id.setting_main_button_brokerage);
		btnBrokerage.setOnClickListener(this);		
		
		btnDisclosure = (RelativeLayout) findViewById(R.id.setting_main_button_disclosure);		
		btnDisclosure.setOnClickListener(this);
		
		btnMessage = (RelativeLayout) findViewById(R.id.setting_main_button_message);		
		btnMessage.setOnClickListener(this);		

		btnUser = (RelativeLayout) findViewById(R.id.setting_main_button_user);		
		btnUser.setOnClickListener(this);
		
		chkCompany = (ImageView) findViewById(R.id.setting_main_company_toggle_check);		
		chkSector = (ImageView) findViewById(R.id.setting_main_sector_toggle_check);

		txtBtnCompany = (TextView) findViewById(R.id.setting_main_company_button_text);
		txtTglCompany = (TextView) findViewById(R.id.setting_main_company_toggle_text);		
		txtBtnSector = (TextView) findViewById(R.id.setting_main_sector_button_text);		
		txtTglSector = (TextView) findViewById(R.id.setting_main_sector_toggle_text);
		
		toggleCompany = (LinearLayout) findViewById(R.id.setting_main_toggle_company);
		toggleCompany.setOnClickListener(this);
		
		toggleSector = (LinearLayout) findViewById(R.id.setting_main_toggle_sector);	
		toggleSector.setOnClickListener(this);
		
		btnBack = (ImageView) findViewById(R.id.setting_main_back);
		btnBack.setOnClickListener(this);
		
		rdSound = (RadioButton) findViewById(R.id.setting_main_alarm_sound);		
		rdVibrate = (RadioButton) findViewById(R.id.setting_main_alarm_vibrate);				
		rdNone = (RadioButton) findViewById(R.id.setting_main_alarm_none);
		
		// 알람종류		
		if (__USERDAT.get_ini_alarm_type().equals("V")) {
			rdVibrate.setChecked(true);
		}
		else
		if (__USERDAT.get_ini_alarm_type().equals("N")) {
			rdNone.setChecked(true);			
		}
		else
		{
			rdSound.setChecked(true);
		}	
		rdSound.setOnClickListener(this);
		rdVibrate.setOnClickListener(this);
		rdNone.setOnClickListener(this);

		// 자동로그인
		toggleAutoLogin = (ToggleButton) findViewById(R.id.setting_main_toggle_autologin);
		// The state is restored before the listener is attached, because setChecked on a listened
		// ToggleButton would fire onCheckedChanged and save the same value again.
		toggleAutoLogin.setChecked(__USERDAT.get_ini_login_auto());
		toggleAutoLogin.setOnCheckedChangeListener(this);		
		
		btnLogout = (RelativeLayout) findViewById(R.id.setting_main_button_logout);
		btnLogout.setOnClickListener(this);
		
		//버전정보
		txtVersion = (TextView) findViewById(R.id.setting_main_version);
	    try {
	        // Shows the installed versionName; if the lookup throws, the fallback text is shown
	        // instead.
	        PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
	        txtVersion.setText(pi.versionName);	   
	    } catch(Exception e) {
	        txtVersion.setText("버전정보 못가져옴");
	    }

		// The reply comes back through onRequestSuccess as "GetPushInfo".
		evvaTroRestClient.getPushInfo(__USERDAT.get_ini_phonenumber(), this);
	}

	@Override
	public void onRequestSuccess(String methodName, String response) throws Exception {
		// The base class sees every reply first, then this screen checks the method name.
		super.onRequestSuccess(methodName, response);
		if (methodName.equals("GetPushInfo")) {
			JSONObject jsonObj = new JSONObject(response);			
			boolean push_yn = jsonObj.getString("PUSH_YN").equals("1");
			// A server null is compared as the text "null" and stored as empty, which
			// SettingPushInfo reads as leaving the time fields as laid out.
			String push_start_time = jsonObj.getString("PUSH_START_TM").equals("null") ? "" : jsonObj.getString("PUSH_START_TM");
			String push_end_time = jsonObj.getString("PUSH_END_TM").equals("null") ? "" : jsonObj.getString("PUSH_END_TM");
			_bAllCompany = jsonObj.getString("ALL_CMP_YN").equals("true");
			_bAllSector = jsonObj.getString("ALL_SEC_YN").equals("true");

			// An empty argument repaints both the company and sector toggles.
			ChangeToggle("");
			
			__USERDAT.set_push_yn(push_yn);
			__USERDAT.set_push_start_time(push_start_time);
			__USERDAT.set_push_end_time(push_end_time);				
			SettingPushInfo();
		}
		if (methodName.equals("SetPushInfo")) {
			JSONObject jsonObj = new JSONObject(response);
			// Only FLAG 1 copies the on-screen values into __USERDAT; any other value leaves the
			// stored push settings as they were.
			int flag = jsonObj.getInt("FLAG");
			if (flag == 1) {
				boolean push_yn = toggleAlarm.isChecked();
				// For fields "09" and "30" this yields "09:30", the same form SettingPushInfo
				// later splits.
				String push_start_time = txtStartHour.getText() + ":" + txtStartMinute.getText();
				String push_end_time = txtEndHour.getText() + ":" + txtEndMinute.getText();
				__USERDAT.set_push_yn(push_yn);
				__USERDAT.set_push_start_time(push_start_time);
				__USERDAT.set_push_end_time(push_end_time);
			}
		}
		if (methodName.equals("SetMyCompany")) {
			// The flag was already flipped in onClick, so this reply only repaints the company
			// side.
			ChangeToggle("C");
		}
		if (methodName.equals("SetMySector")) {
			ChangeToggle("S");
		}
	}	

	/**
	 * Binds the alarm views, applies the stored push state and fills the time fields; it must run
	 * after __USERDAT holds the server's push values.
	 */
	private void SettingPushInfo() {
		toggleAlarm = (ToggleButton) findViewById(R.id.setting_main_toggle_alarm);	
		txtStartHour = (TextView) findViewById(R.id.setting_main_hour_s);		
		txtStartMinute = (TextView) findViewById(R.id.setting_main_minute_s);	
		txtEndHour = (TextView) findViewById(R.id.setting_main_hour_e);
		txtEndMinute = (TextView) findViewById(R.id.setting_main_minute_e);
		txtTimeSep1 = (TextView) findViewById(R.id.setting_main_time_sep1);
		txtTimeSep2 = (TextView) findViewById(R.id.setting_main_time_sep2);
		txtTimeSep3 = (TextView) findViewById(R.id.setting_main_time_sep3);
		btnTime = (RelativeLayout) findViewById(R.id.setting_main_time);		
		btnTime.setOnClickListener(this);
		
		// A click listener rather than a checked-change listener, so the setChecked at restore
		// time does not trigger a save.
		toggleAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingAlarmTime();				
				SaveOptions();
			}
		});
		
		// The toggle state is set first so SettingAlarmTime styles the time row to match it.
		toggleAlarm.setChecked(__USERDAT.get_push_yn());
		SettingAlarmTime();

		if (!__USERDAT.get_push_start_time().equals("")) {
			// "09:30" splits into "09" and "30"; the text needs a colon, or the index 1 read
			// fails.
			String[] start_time = __USERDAT.get_push_start_time().split(":");
			txtStartHour.setText(start_time[0]);
			txtStartMinute.setText(start_time[1]);
		}
		if (!__USERDAT.get_push_end_time().equals("")) {
			String[] end_time = __USERDAT.get_push_end_time().split(":");		
			txtEndHour.setText(end_time[0]);
			txtEndMinute.setText(end_time[1]);
		}		
	}

	/**
	 * When the alarm is on the time row is clickable and black; when off it is disabled and light
	 * gray.
	 */
	private void SettingAlarmTime() {
		btnTime.setEnabled(toggleAlarm.isChecked());
		txtStartHour.setTextColor(toggleAlarm.isChecked() ? Color.BLACK : Color.LTGRAY);
		txtStartMinute.setTextColor(toggleAlarm.isChecked() ? Color.BLACK : Color.LTGRAY);		
		txtEndHour.setTextColor(toggleAlarm.isChecked() ? Color.BLACK : Color.LTGRAY);
		txtEndMinute.setTextColor(toggleAlarm.isChecked() ? Color.BLACK : Color.LTGRAY);
		txtTimeSep1.setTextColor(toggleAlarm.isChecked() ? Color.BLACK : Color.LTGRAY);
		txtTimeSep2.setTextColor(toggleAlarm.isChecked() ? Color.BLACK : Color.LTGRAY);
		txtTimeSep3.setTextColor(toggleAlarm.isChecked() ? Color.BLACK : Color.LTGRAY);
	}	

	@Override
	public void onBackPressed() {
		this.CloseActivity();
	}
	
	/**
	 * Sends the toggle as "1" or "0" with both times; the reply lands in the SetPushInfo branch.
	 */
	private void SaveOptions(){
		String push_yn = toggleAlarm.isChecked() ? "1" : "0";
		String push_start_time = txtStartHour.getText() + ":" + txtStartMinute.getText();
		String push_end_time = txtEndHour.getText() + ":" + txtEndMinute.getText();
		evvaTroRestClient.setPushInfo(__USERDAT.get_ini_phonenumber(), push_yn, push_start_time, push_end_time, this);
	}
	
	/**
	 * Reuses the launch intent so the caller gets Param CLOSE with RESULT_CANCELED.
	 */
	private void CloseActivity() {
		Intent intent = getIntent();
		intent.putExtra("Param", "CLOSE");
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only auto-login registers this listener; the change is written to the INI store at once.
		if (buttonView.getId() == toggleAutoLogin.getId())
		{
			__USERDAT.set_ini_login_auto(isChecked);
			__USERDAT.saveINI(this);
		}
	}
	
	/**
	 * "C" repaints the company side, "S" the sector side, "" both; any other value changes
	 * nothing.
	 */
	private void ChangeToggle(String sGubn){
		if(sGubn.equals("C") || sGubn.equals("")){
			toggleCompany.setBackgroundResource(_bAllCompany ? R.drawable.toggle_red_on: R.drawable.toggle_red_off);
			chkCompany.setImageResource(_bAllCompany ? R.drawable.toggle_check : R.drawable.toggle_uncheck);
			txtTglCompany.setTextColor(_bAllCompany ? Color.RED : Color.GRAY);
			// While all companies are on, the individual company list cannot be opened.
			btnCompany.setEnabled(!_bAllCompany);
			txtBtnCompany.setTextColor(_bAllCompany ? Color.LTGRAY : Color.GRAY);
		}
		if(sGubn.equals("S") || sGubn.equals("")){
			toggleSector.setBackgroundResource(_bAllSector ? R.drawable.toggle_red_on: R.drawable.toggle_red_off);
			chkSector.setImageResource(_bAllSector ? R.drawable.toggle_check : R.drawable.toggle_uncheck);
			txtTglSector.setTextColor(_bAllSector ? Color.RED : Color.GRAY);
			btnSector.setEnabled(!_bAllSector);
			txtBtnSector.setTextColor(_bAllSector ? Color.LTGRAY : Color.GRAY);
		}		
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and the first matching id wins.
		if(v.getId() == btnCompany.getId()){
			Intent intent = new Intent(this, SettingMastersActivity.class);
			intent.putExtra("MASTER_TYPE", "C");
			startActivity(intent);			
		}
		else
		if(v.getId() == btnSector.getId()){
			Intent intent = new Intent(this, SettingMastersActivity.class);
			intent.putExtra("MASTER_TYPE", "S");
			startActivity(intent);				
		}
		else
		if(v.getId() == btnBrokerage.getId()){
			Intent intent = new Intent(this, SettingBrokerageActivity.class);
			startActivity(intent);				
		}
		else
		if(v.getId() == btnDisclosure.getId()){
			Intent intent = new Intent(this, SettingAlarmActivity.class);
			// Disclosure and message rows open the same activity and differ only in MASTER_TYPE,
			// "W" against "M".
			intent.putExtra("MASTER_TYPE", "W");			
			startActivity(intent);				
		}
		else
		if(v.getId() == btnMessage.getId()){
			Intent intent = new Intent(this, SettingAlarmActivity.class);
			intent.putExtra("MASTER_TYPE", "M");			
			startActivity(intent);				
		}
		else
		if(v.getId() == btnUser.getId()){
			Intent intent = new Intent(this, SettingUserInfoActivity.class);
			startActivity(intent);				
		}
		else
		if(v.getId() == btnLogout.getId()){
			// Logout returns RESULT_OK with Param LOGOUT, which lets the caller tell it apart from
			// a plain close.
			Intent intent = getIntent();
			intent.putExtra("Param", "LOGOUT");
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		if(v.getId() == btnBack.getId()){
			CloseActivity();
		}
		else
		if(v.getId() == R.id.setting_main_time){			
			SetPicker();
		}
		else
		if(v.getId() == toggleCompany.getId()){
			// The flag flips before the request; "I" is sent when it becomes true and "D" when
			// false, and the toggle is repainted only on the SetMyCompany reply.
			_bAllCompany = !_bAllCompany;
			evvaTroRestClient.saveMyCompany(__USERDAT.get_ini_phonenumber(), "ALL", (_bAllCompany ? "I" : "D"), this);
		}
		else
		if(v.getId() == toggleSector.getId()){
			_bAllSector = !_bAllSector;
			evvaTroRestClient.saveMySector(__USERDAT.get_ini_phonenumber(), "ALL", (_bAllSector ? "I" : "D"), this);
		}
		else
		if (v.getId() == rdSound.getId()) {
			// Each radio choice is saved to the INI store immediately, using the same codes
			// execOnCreate reads back.
			__USERDAT.set_ini_alarm_type("S");
			__USERDAT.saveINI(this);
		}
		else
		if (v.getId() == rdVibrate.getId()) {
			__USERDAT.set_ini_alarm_type("V");
			__USERDAT.saveINI(this);
		}
		else
		if (v.getId() == rdNone.getId()) {
			__USERDAT.set_ini_alarm_type("N");
			__USERDAT.saveINI(this);
		}		
	}

	/**
	 * Opens a modal dialog with four pickers seeded from the current time fields; only Submit with
	 * a valid range changes them.
	 */
	private void SetPicker(){		
		final Dialog dPicker = new Dialog(this);
		dPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dPicker.setContentView(R.layout.setting_main_picker);
		// Touching outside does not close it, so only the Submit and Cancel buttons dismiss it.
		dPicker.setCanceledOnTouchOutside(false);
		Button btnSubmit = (Button) dPicker.findViewById(R.id.setting_main_picker_submit);
		Button btnCancel = (Button) dPicker.findViewById(R.id.setting_main_picker_cancel);		
		final MinMaxNumberPicker picHourS = (MinMaxNumberPicker) dPicker.findViewById(R.id.setting_main_picker_hour_s);
		final MinMaxNumberPicker picMinS = (MinMaxNumberPicker) dPicker.findViewById(R.id.setting_main_picker_minute_s);
		final MinMaxNumberPicker picHourE = (MinMaxNumberPicker) dPicker.findViewById(R.id.setting_main_picker_hour_e);
		final MinMaxNumberPicker picMinE = (MinMaxNumberPicker) dPicker.findViewById(R.id.setting_main_picker_minute_e);
		
		// parseInt needs each time field to hold integer text, such as "09" from the server or
		// from an earlier submit.
		picHourS.setValue(Integer.parseInt(txtStartHour.getText().toString()));
		picMinS.setValue(Integer.parseInt(txtStartMinute.getText().toString()));
		picHourE.setValue(Integer.parseInt(txtEndHour.getText().toString()));
		picMinE.setValue(Integer.parseInt(txtEndMinute.getText().toString()));
		
		btnSubmit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				 // Packs hour and minute into one comparable number: 9:30 gives 930 and 18:00
				 // gives 1800.
				 int iStart = picHourS.getValue()*100 + picMinS.getValue();
				 int iEnd = picHourE.getValue()*100 + picMinE.getValue();
				 // Equal or reversed times are refused with a toast and the dialog stays open;
				 // 18:00 to 9:30 gives 1800 >= 930 and is rejected.
				 if(iStart >= iEnd){
					 showToast(getBaseContext(), "올바른 시각을 선택해 주세요.");
					 return;
				 }else{
					 // Zero-padded to two digits, so 9 is shown and sent as "09".
					 txtStartHour.setText(String.format("%02d", picHourS.getValue()));
					 txtStartMinute.setText(String.format("%02d", picMinS.getValue()));
					 txtEndHour.setText(String.format("%02d", picHourE.getValue()));
					 txtEndMinute.setText(String.format("%02d", picMinE.getValue()));
					 // The new times are sent before closing; __USERDAT takes them only when the
					 // SetPushInfo reply carries FLAG 1.
					 SaveOptions();
					 dPicker.dismiss();
				 }
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dPicker.dismiss();
			}
		});
		dPicker.show();
	}

}
