/*
 * Shows the terms screen and hands the user's consent choices back to the caller as a result
 * intent. execOnCreate asks for the term texts; the "AccessTerms" reply stores them and then asks
 * for the user's access record. The "GetUsrAccess" reply then lets InitClauseActivity either
 * finish at once or build the checkbox layout. The view fields are assigned only in the layout
 * branch, so onClick and EnableButtonAgree depend on that branch having run first.
 */
package evvatro.wiseon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;

public class ClauseActivity extends EvvatroCommonActivity implements View.OnClickListener{
	
	private TextView txtService;
	private TextView txtInformation;
	/**
	 * Both term texts stay empty until the AccessTerms reply arrives; a JSON value that reads as
	 * the string "null" is stored as "".
	 */
	private String _strServiceTerms="";
	private String _strInformationTerms="";
	private CheckBox chkAll, chkService, chkInformation, chkEvent;
	private Button btnCancel, btnAgree;
	private ImageView btnBack;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void getJsonResult(String jsonResult) throws Exception {
	}

	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}

	@Override
	public void onRequestSuccess(String tag, String jsonContents) throws Exception{
		super.onRequestSuccess(tag,jsonContents);
		
		// getUserAccessInfo is sent only from the AccessTerms branch, so this branch always runs
		// after the term texts are filled in.
		if (tag.equals("GetUsrAccess")) {
			JSONObject retObject = new JSONObject(jsonContents);
			
			int _nAgree = retObject.getInt("FLAG");
			String _tm = retObject.getString("AGREE_TM");
			// FLAG equal to 1 means the user has agreed; any other number counts as not agreed.
			__USERDAT.set_clause_yn(_nAgree==1);
			__USERDAT.set_clause_datetime((_tm.equals("null")?"":_tm));
			
			InitClauseActivity();
			
		} else if (tag.equals("AccessTerms")) {
			JSONObject retObject = new JSONObject(jsonContents);
			_strServiceTerms = retObject.getString("SERVICE_TERMS").equals("null")?"":retObject.getString("SERVICE_TERMS");
			_strInformationTerms = retObject.getString("INFO_TERMS").equals("null")?"":retObject.getString("INFO_TERMS");
			
			evvaTroRestClient.getUserAccessInfo(__USERDAT.get_ini_phonenumber(), this);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	protected void execOnCreate(Bundle savedInstanceState) throws Exception {
		// No content view is set here; the layout appears only once both replies have been
		// handled.
		evvaTroRestClient.getAccessContents(this);
	}
	
	private void InitClauseActivity() {
		if (__USERDAT.get_clause_yn()) {
			// terms already accepted: return right away
			Intent i = getIntent();
			i.putExtra("service_yn", "0");
			i.putExtra("info_yn", "0");
			i.putExtra("mail_yn", "0");
			setResult(Activity.RESULT_OK, i);
			finish();
		} else {
			setContentView(R.layout.clause);
			
			txtService = (TextView)findViewById(R.id.clauseTextService);
			txtInformation = (TextView)findViewById(R.id.clauseTextInformation);
			txtService.setText(_strServiceTerms);
			txtService.setMovementMethod(new ScrollingMovementMethod());
			txtInformation.setText(_strInformationTerms);
			txtInformation.setMovementMethod(new ScrollingMovementMethod());
			
			chkAll=(CheckBox)findViewById(R.id.clauseCheckAll);
			chkService=(CheckBox)findViewById(R.id.clauseCheckService);
			chkInformation=(CheckBox)findViewById(R.id.clauseCheckInformation);
			chkEvent=(CheckBox)findViewById(R.id.clauseCheckEvent);
			chkAll.setOnClickListener(this);
			chkService.setOnClickListener(this);
			chkInformation.setOnClickListener(this);
			chkEvent.setOnClickListener(this);			
			
			btnCancel=(Button)findViewById(R.id.clauseButtonCancel);
			btnAgree=(Button)findViewById(R.id.clauseButtonAgree);
			btnCancel.setOnClickListener(this);
			btnAgree.setOnClickListener(this);
			btnBack = (ImageView)findViewById(R.id.clause_back);
			btnBack.setOnClickListener(this);

			EnableButtonAgree();
		}
	}
	
	/**
	 * Clicking chkAll copies its state to the three boxes. A click on any other box recomputes
	 * chkAll: with service and information checked but event unchecked, chkAll becomes false.
	 */
	public void onClick(View v) {
		if (v.getId() == btnCancel.getId() || v.getId()==btnBack.getId()) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (v.getId() == btnAgree.getId()) {
			Intent i = getIntent();
			i.putExtra("service_yn", (chkService.isChecked()?"1":"0"));
			i.putExtra("info_yn", (chkInformation.isChecked()?"1":"0"));
			i.putExtra("mail_yn", (chkEvent.isChecked()?"1":"0"));
			try {
				// Copies the caller's PLATFORM extra into the result, or "" if reading it throws.
				i.putExtra("PLATFORM", getIntent().getStringExtra("PLATFORM"));
			} catch (Exception e) {
				i.putExtra("PLATFORM", "");
			}
			setResult(Activity.RESULT_OK, i);
			finish();
		} else if (v.getId()==chkAll.getId()) {
			chkService.setChecked(chkAll.isChecked());
			chkInformation.setChecked(chkAll.isChecked());
			chkEvent.setChecked(chkAll.isChecked());
		} else if (chkService.isChecked() && chkInformation.isChecked() && chkEvent.isChecked()) {
			chkAll.setChecked(true);
		} else {
			chkAll.setChecked(false);
		}
	
		// Runs after every click, so the Agree button always follows the current box states.
		EnableButtonAgree();
	}

	/**
	 * Agree is enabled only when both the service and the information boxes are checked; the event
	 * box is optional.
	 */
	public void EnableButtonAgree() {
		if (chkService.isChecked() && chkInformation.isChecked()) {
			btnAgree.setEnabled(true);
		} else {
			btnAgree.setEnabled(false);
		}
	}

	@Override
	protected void onReady() throws Exception {
	}
}
