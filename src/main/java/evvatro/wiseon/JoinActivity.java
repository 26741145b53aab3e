/*
 * Drives a sign-up form. execOnCreate reads three agreement values from the launching intent and
 * binds the views. The ID-check button sends a duplicate check, and its reply sets bDuplicatedID;
 * any later edit of the ID clears that flag through the TextWatcher. Submit sends the registration
 * only if JoinValidationCheck passes. A FLAG 1 reply then either sends the agreement info and
 * finishes on the "SetUsrAccess" reply, or finishes at once with RESULT_OK. Cancel and back finish
 * with RESULT_CANCELED.
 */
package evvatro.wiseon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.CommonUtil;

/**
 * 회원가입 Activity
 */
public class JoinActivity extends EvvatroCommonActivity implements View.OnClickListener {
	private Button btnCancel;
	private Button btnSubmit;
	private Button btnIDDup;

	private ImageView btnBack;

	private EditText txtName;
	private EditText txtID;
	private EditText txtPW;
	private EditText txtPWAdj;
	private EditText txtEmail;

	/**
	 * True only after an ID-check reply with FLAG 1 and until the ID text changes or a failure
	 * dialog's OK clears it; JoinValidationCheck blocks submission while it is false.
	 */
	boolean bDuplicatedID = false;

	/**
	 * Filled in execOnCreate from intent extras and passed unchanged to setUserAccessInfo after a
	 * successful join; getStringExtra yields null for an absent extra.
	 */
	private String _strAgreeServiceYN = "";
	private String _strAgreeInfoYN = "";
	private String _strAgreeMailYN = "";

	@Override
	protected void getJsonResult(String callback) throws Exception {

	}

	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}

	@Override
	protected void onReady() throws Exception {

	}

	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception {
		_strAgreeServiceYN = getIntent().getStringExtra("service_yn");
		_strAgreeInfoYN = getIntent().getStringExtra("info_yn");
		_strAgreeMailYN = getIntent().getStringExtra("mail_yn");

		InitJoinActivity();
	}

	/**
	 * Join 화면 초기화
	 */
	private void InitJoinActivity()
	{
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.join);

		btnCancel = (Button) findViewById(R.id.joinButtonCancel);
		btnSubmit = (Button) findViewById(R.id.joinButtonSubmit);
		btnIDDup = (Button) findViewById(R.id.joinButtonIDDup);

		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnIDDup.setOnClickListener(this);

		btnBack = (ImageView) findViewById(R.id.join_back);
		btnBack.setOnClickListener(this);

		txtName = (EditText) findViewById(R.id.joinEditName);
		txtID = (EditText) findViewById(R.id.joinEditID);
		txtPW = (EditText) findViewById(R.id.joinEditPW);
		txtPWAdj = (EditText) findViewById(R.id.joinEditPWAdj);
		txtEmail = (EditText) findViewById(R.id.joinEditEMail);

		// 아이디 입력 이벤트 감지 처리
		txtID.addTextChangedListener(textWatcherInput);
	}

	@Override
	public void onRequestSuccess(String api, String response) throws Exception {
		// The parent handler runs first for every API; the branches below match only the three API
		// names shown, and any other name is left to the parent.
		super.onRequestSuccess(api, response);

		// The reply carries FLAG and MSG; MSG is shown only on success, and a rejection uses a
		// fixed dialog text instead.
		if (api.equals("ChkUserId")) { // 아이디 중복 검사 응답 처리
			JSONObject jsonNode = new JSONObject(response);
			int flag = jsonNode.getInt("FLAG");
			String msg = jsonNode.getString("MSG");
			if ( flag == 1 ) { // 사용 가능한 아이디
				bDuplicatedID = true;
				showToast(this, msg);
			}
			else {
				// The OK button clears bDuplicatedID, so a confirmation from an earlier check does
				// not survive a rejected one.
				final AlertDialog.Builder IDCheckDialog = new AlertDialog.Builder(this);

				IDCheckDialog.setTitle("중복체크");
				IDCheckDialog.setMessage("사용하실 수 없는 아이디입니다.");
				IDCheckDialog.setCancelable(false);
				IDCheckDialog.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bDuplicatedID = false;
							}
						});
				IDCheckDialog.show();
			}

		}
		else if(api.equals("RegisterUserInfo")){
			JSONObject jsonNode = new JSONObject(response);
			int flag = jsonNode.getInt("FLAG");

			if(flag == 1) {
				showToast(JoinActivity.this, getJoinMessage(flag));

				// The ID is stored in the shared user data before the branch, so it is set
				// whichever way the screen closes. If the clause flag is false, the activity stays
				// open until the SetUsrAccess reply arrives.
				__USERDAT.set_user_evvatro_id(txtID.getText().toString());

				// 약관 동의 전이면 약관동의 정보를 전송
				if (__USERDAT.get_clause_yn() == false)
					evvaTroRestClient.setUserAccessInfo(__USERDAT.get_ini_phonenumber(), _strAgreeServiceYN, _strAgreeInfoYN, _strAgreeMailYN, JoinActivity.this);
				else {
					setResult(Activity.RESULT_OK);
					finish();
				}


			} else {
				// The message comes from getJoinMessage, e.g. FLAG 2 gives "동일한 아이디가 존재합니다."; OK
				// clears bDuplicatedID, so the ID must be checked again before the next submit.
				final AlertDialog.Builder joinDialog = new AlertDialog.Builder(this);

				joinDialog.setTitle("회원가입 실패");
				joinDialog.setMessage(getJoinMessage(flag));
				joinDialog.setCancelable(false);
				joinDialog.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bDuplicatedID = false;
							}
						});
				joinDialog.show();
			}
		}
		else if(api.equals("SetUsrAccess")){
			// Reached only after the setUserAccessInfo request sent from the RegisterUserInfo
			// branch succeeds; it closes the screen with the same result as the agreed-clause
			// path.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel and the back image share one path, matched by view id.
		if (v.getId() == btnCancel.getId() || v.getId() == btnBack.getId())
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		else if(v.getId() == btnSubmit.getId()){
			if(JoinValidationCheck()) { // 회원가입 서식 검사
				String strTempID = txtID.getText().toString();
				String strTempPass = txtPW.getText().toString();
				String strNickName = txtName.getText().toString(); // 별명
				// The phone number comes from the shared user data, not from the form.
				String strPhoneNumber = __USERDAT.get_ini_phonenumber(); // 전화번호
				String strTempMail = txtEmail.getText().toString(); // Email Address

				evvaTroRestClient.UserJoin(strTempID, strTempPass, strNickName, strPhoneNumber, strTempMail, this);
			}
		}
		else if(v.getId() == btnIDDup.getId()){ // 아이디 중복 검사
			// IDs shorter than four characters never reach the server, e.g. "abc" only shows this
			// dialog.
			if(txtID.length() < 4){
				final AlertDialog.Builder IDCheckDialog = new AlertDialog.Builder(this);

				IDCheckDialog.setTitle("중복체크");
				IDCheckDialog.setMessage("4자리 이상의 아이디를 입력해 주세요.");
				IDCheckDialog.setCancelable(false);
				IDCheckDialog.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});
				IDCheckDialog.show();
			} else
				evvaTroRestClient.DuplicatedIDCheck(txtID.getText().toString(), this);
		}
	}

	/**
	 * 회원가입 서식 검사
	 */
	private boolean JoinValidationCheck(){
		// 아이디 중복 검사 체크
		if(bDuplicatedID == false){
			// Each failed rule shows one non-cancelable dialog and returns false at once, so later
			// rules are checked only after earlier ones pass.
			final AlertDialog.Builder IDCheckDialog = new AlertDialog.Builder(this);

			IDCheckDialog.setTitle("회원가입 실패");
			IDCheckDialog.setMessage("아이디 중복확인을 해 주세요.");
			IDCheckDialog.setCancelable(false);
			IDCheckDialog.setNegativeButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
			IDCheckDialog.show();
			return false;
		}

		// The name needs at least two characters.
		if(txtName.length() < 2){
			final AlertDialog.Builder nameCheckDialog = new AlertDialog.Builder(this);

			nameCheckDialog.setTitle("회원가입 실패");
			nameCheckDialog.setMessage("두자 이상 이름을 입력해 주세요.");
			nameCheckDialog.setCancelable(false);
			nameCheckDialog.setNegativeButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							txtName.selectAll();
						}
					});
			nameCheckDialog.show();
			return false;
		}

		// The length is checked before the pattern, so a short password gets the plain length
		// message. A 21-character mix like "abc123abc123abc123abc" passes here but fails
		// isValidPassword.
		if(txtPW.length() < 6) {
			final AlertDialog.Builder pwCheckDialog = new AlertDialog.Builder(this);

			pwCheckDialog.setTitle("회원가입 실패");
			pwCheckDialog.setMessage("6자리 이상의 비밀번호를 입력해 주세요.");
			pwCheckDialog.setCancelable(false);
			pwCheckDialog.setNegativeButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							txtPW.selectAll();
						}
					});
			pwCheckDialog.show();
			return false;
		}

		if (!isValidPassword(txtPW.getText().toString())) {
			final AlertDialog.Builder pwCheckDialog = new AlertDialog.Builder(this);

			pwCheckDialog.setTitle("회원가입 실패");
			pwCheckDialog.setMessage("6자리 이상의 영문, 숫자가 포함된\n비밀번호를 입력해 주세요.");
			pwCheckDialog.setCancelable(false);
			pwCheckDialog.setNegativeButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							txtPW.selectAll();
						}
					});
			pwCheckDialog.show();
			return false;
		}

		// The password and its confirmation must match as exact strings.
		if(!txtPW.getText().toString().equals(txtPWAdj.getText().toString())) {
			final AlertDialog.Builder pwCheckDialog = new AlertDialog.Builder(this);

			pwCheckDialog.setTitle("회원가입 실패");
			pwCheckDialog.setMessage("비밀번호 확인이 다릅니다.");
			pwCheckDialog.setCancelable(false);
			pwCheckDialog.setNegativeButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							txtPWAdj.selectAll();
						}
					});
			pwCheckDialog.show();
			return false;
		}

		// Any address that CommonUtil.isValidEmail rejects fails here, and so does an empty field.
		if(CommonUtil.isValidEmail(txtEmail.getText()) == false || txtEmail.length() == 0){
			final AlertDialog.Builder emailCheckDialog = new AlertDialog.Builder(this);

			emailCheckDialog.setTitle("회원가입 실패");
			emailCheckDialog.setMessage("올바른 이메일을 입력해 주세요.");
			emailCheckDialog.setCancelable(false);
			emailCheckDialog.setNegativeButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							txtEmail.selectAll();
						}
					});
			emailCheckDialog.show();
			return false;
		}

		return true;
	}

	/**
	 * As a field initializer it exists before execOnCreate, so InitJoinActivity can attach it.
	 */
	TextWatcher textWatcherInput = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Every change to the ID text, even one character, drops the earlier check result.
			bDuplicatedID = false;
		}
	};

	/**
	 * 비밀번호 검사 패턴(6~20자, 영문, 숫자 조합)
	 */
	private static boolean isValidPassword(String pwd) {
		// The two lookaheads need at least one digit and one ASCII letter anywhere, and matches()
		// bounds the whole string to 6 to 20 characters. For example, "abcdef" fails for having no
		// digit, and "abc123" passes. The pattern is compiled again on each call.
		Pattern pattern = Pattern
				.compile("((?=.*\\d)(?=.*[a-zA-Z]).{6,20})");
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}

	private String getJoinMessage(int flag){
		String msg = "";
		// Maps server FLAG codes to messages; any code other than 1 to 4 gives an empty string, so
		// the failure dialog would have no text.
		if(flag == 1)
			msg = "회원가입 성공";
		else if (flag == 2)
			msg = "동일한 아이디가 존재합니다.";
		else if (flag == 3)
			msg = "이미 가입한 아이디가 존재합니다.";
		else if (flag == 4)
			msg = "Database 오류입니다. 관리자에게 문의하세요.";
		else
			msg = "";
		return msg;
	}
}
