/*
 * Verifies the user's phone number. The number the device reports fills the field, a request sends
 * it to the server, and any code returned is put into the code field. On submit, the code field is
 * compared with the returned code; on a match, today's date and the number the code was issued for
 * are saved and the screen closes with RESULT_OK.
 */
package evvatro.wiseon;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;

public class CertifyActivity extends EvvatroCommonActivity implements View.OnClickListener {

	private EditText editPhoneNumber;
	private EditText editCert;

	private Button btnGetCert;
	private Button btnSetCert;

	private String strCertNo = "";
	// 요청한 번호와 인증번호를 받은 번호
	private String strReqPhone = "";
	private String strCertPhone = "";

	private String GetPhoneNumber()
	{
		TelephonyManager TelManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager may return null or an empty number on devices that don't report one,
		// which leaves the field blank for the user to fill.
		return TelManager.getLine1Number();  
	}
	
	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception {
		setContentView(R.layout.certify);
		
		editPhoneNumber = (EditText) findViewById( R.id.certifyEditPhoneNumber );
		editCert        = (EditText) findViewById( R.id.certifyEditNumber );

		btnGetCert = (Button) findViewById( R.id.certifyBtnGetNumber );
		btnSetCert = (Button) findViewById( R.id.certifyBtnSubmit );
		btnGetCert.setOnClickListener(this);
		btnSetCert.setOnClickListener(this);
		
		editPhoneNumber.setText(GetPhoneNumber());
	}
	
	@Override
	public void onBackPressed() {
		terminateProgram();
	}

	@Override
	public void onRequestSuccess(String tag, String result) throws Exception {
				
		super.onRequestSuccess(tag, result);

		if ( tag.equals("ChkPhoneNumber"    ) ) {

			JSONArray arrRoot = new JSONArray( result );

			// Only the first object of the reply is read; FLAG "1" means a code was issued, and
			// the number it belongs to is fixed here from strReqPhone.
			JSONObject jAdvObject = arrRoot.getJSONObject(0);

			if(jAdvObject.getString("FLAG").equals("1"))
			{
				//받은 인증번호를 입력란에 표시.
				strCertNo = jAdvObject.getString("CERT_NO");
				strCertPhone = strReqPhone;
				editCert.setText(strCertNo);
			}
			else
			{
				showToast(this, "인증받을 수 없는 전화번호입니다.");
			}					
		}
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == btnGetCert.getId())
		{
			// The number is captured at request time, so later edits to the field don't change
			// which number is saved.
			strReqPhone = editPhoneNumber.getText().toString();
			evvaTroRestClient.getCert(strReqPhone, this);
		}
		else if (v.getId() == btnSetCert.getId())
		{
			// An empty strCertNo means no code has been issued yet.
			if(strCertNo.isEmpty())
			{
				showToast(this, "인증번호 요청을 먼저 하시기 바랍니다.");
			}
			else
			{
				if(strCertNo.equals(editCert.getText().toString()))
				{
					Date now = new Date();
					// The certify date is stored as eight digits in yyyyMMdd order.
					SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
					String nowTime = date.format(now);
					
					__USERDAT.set_ini_certify_date(nowTime);
					__USERDAT.set_ini_phonenumber(strCertPhone);
					__USERDAT.saveINI(this);
					this.setResult(RESULT_OK);
					this.finish();
				}
				else
				{
					showToast(this, "인증번호가 일치하지 않습니다.");
				}
			}
		}
	}
	
	@Override
	protected void onReady() throws Exception {
		
	}

	@Override
	protected void getJsonResult(String json) throws Exception {
		
	}

	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}
}
