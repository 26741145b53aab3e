/*
 * Runs the sign-in screen as a chain of server requests whose replies all arrive in
 * onRequestSuccess, keyed by service id. Startup sends GetInitInfo, then InitLoginModules
 * registers the Facebook and Kakao callbacks and asks for GetUsrAccess. That reply drives
 * LoginProcess, which either logs in with the stored platform or shows the form. The K, F and W
 * buttons first open ClauseActivity, and its result in onActivityResult starts the chosen
 * platform's sign-up. Each login path ends in UserLogin and a ChkLogin reply: success saves the
 * platform and finishes with RESULT_OK, failure shows a dialog.
 */
package evvatro.wiseon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.util.Arrays;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.CommonUtil;
import evvatro.wiseon.kakao.KakaoSignupActivity;

public class LoginActivity extends EvvatroCommonActivity implements View.OnClickListener
{
    private CheckBox chkAutoLogin, chkSaveID;
    private EditText txtUserID, txtUserPW;
    private Button btnKakao, btnFacebook, btnJoin, btnFindInfo, btnLogin;
    private TextView txtPhoneNumber;

    /**
     * Consent flags returned by ClauseActivity. They stay null unless that screen finished with
     * RESULT_OK during this run, which is why ChkLogin sends "0" in their place.
     */
    private String strAgreeServiceYN, strAgreeInfoYN, strAgreeMailYN;
    /**
     * Set only when the clause screen returns RESULT_OK, and cleared each time that screen is
     * reopened. OpenJoinActivity does nothing while it is false.
     */
    private boolean bAgreeClause = false;

    /**
     * Platform code of the login in progress: "K" runs the Kakao path, "F" the Facebook path and
     * "W" the id and password path. It becomes "" after either error dialog is dismissed.
     * SaveSNSLoginInfo and ChkLogin read it, and SetPlatformSave stores it.
     */
    private String strLoginPlatform = "";
    /**
     * Becomes true once InitLoginActivity has inflated the form. Until then the view fields are
     * null, so ChkLogin reads the stored id instead of txtUserID.
     */
    boolean bSetContent = false;

    /**
     * Receives Facebook login results. onActivityResult passes each result to it so that the
     * registered FacebookCallback can fire.
     */
    CallbackManager callbackManager;
    /**
     * Kept as a field so onDestroy can remove the same instance from the Kakao session it was
     * added to.
     */
    private SessionCallback callbackKakao;

    @Override
    protected View initPopupMenuTitleView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        terminateProgram();
    }

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {
        // Only starts the chain. The GetInitInfo reply calls InitLoginModules, so nothing else is
        // set up before the server answers.
        evvaTroRestClient.getInitUserInfo(__USERDAT.get_ini_phonenumber(), this);
    }

    /**
     * Registers both SDK callbacks before any login can start, then asks the server for the
     * consent state. The GetUsrAccess reply to that request runs LoginProcess.
     */
    private void InitLoginModules()
    {
        callbackKakao = new SessionCallback();

        callbackManager = CallbackManager.Factory.create();

        // After a successful Facebook login, a Graph "me" request fetches the name and email and
        // hands them to SaveSNSLoginInfo.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // If name or email is missing, getString throws and the catch
                                    // skips the save, so no login request follows.
                                    String user_name = object.getString("name");
                                    String email_addr = object.getString("email");
                                    SaveSNSLoginInfo(user_name, email_addr);
                                } catch (Exception e) { }
                            }
                        }
                );

                Bundle parameters = new Bundle();
                // The fields parameter limits the reply to id, name and email; onCompleted reads
                // only name and email.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() { }

            @Override
            public void onError(FacebookException exception) { }
        });

        // Kakao session events now go to SessionCallback until onDestroy removes it.
        Session.getCurrentSession().addCallback(callbackKakao);

        // Seeds the current platform from storage, so an automatic login in LoginProcess is
        // handled as that platform when ChkLogin succeeds.
        strLoginPlatform = __USERDAT.get_ini_login_platform();

        evvaTroRestClient.getUserAccessInfo(__USERDAT.get_ini_phonenumber(), this);
    }

    /**
     * For a user the server has not registered (REG_YN 0 in GetInitInfo), the name and email are
     * sent first, and the SetUsrInfo reply then calls UserLogin. A registered user logs in at once
     * with an empty id and password.
     */
    private void SaveSNSLoginInfo(String user_name, String email_addr)
    {
        if( __USERDAT.get_is_first_user() )
        {
            evvaTroRestClient.setSNSUserInfo(__USERDAT.get_ini_phonenumber(), user_name, email_addr, this);
        }
        else
        {
            UserLogin(strLoginPlatform, "", "");
        }
        return;
    }

    private void LoginProcess()
    {
        // Chooses by the stored platform. K and F log in only while their SDK still holds a
        // session or token, and W only when automatic login is on. Any other case, including an
        // empty stored platform, shows the form.
        if( __USERDAT.get_ini_login_platform().equals("K") )
        {
            // A true result means the Kakao session is opening from its cache, and SessionCallback
            // continues from there; only false shows the form.
            if( !Session.getCurrentSession().checkAndImplicitOpen() )
            {
                InitLoginActivity();
            }
        }
        else if( __USERDAT.get_ini_login_platform().equals("F") )
        {
            if( AccessToken.getCurrentAccessToken() != null )
            {
                UserLogin("F", "", "");
            }
            else
            {
                InitLoginActivity();
            }
        }
        else if( __USERDAT.get_ini_login_platform().equals("W") )
        {
            if( __USERDAT.get_ini_login_auto() == true )
            {
                // Automatic login sends the stored credentials through getDecode, because ChkLogin
                // saved them through getEncode.
                UserLogin("W", getDecode(__USERDAT.get_ini_login_id()), getDecode(__USERDAT.get_ini_login_pw()));
            }
            else
            {
                InitLoginActivity();
            }
        }
        else
        {
            InitLoginActivity();
        }
        return;
    }

    /**
     * Inflates the form, routes every button and check box to onClick, and fills them from the
     * stored settings. bSetContent is set first so that ChkLogin knows the views exist.
     */
    private void InitLoginActivity()
    {
        bSetContent = true;
        setContentView(R.layout.login);

        txtPhoneNumber = (TextView) findViewById(R.id.loginTextPhoneNumber);

        btnJoin = (Button) findViewById(R.id.loginButtonJoin);
        btnJoin.setOnClickListener(this);

        btnFindInfo = (Button) findViewById(R.id.loginButtonFindInfo);
        btnFindInfo.setOnClickListener(this);

        btnLogin = (Button) findViewById(R.id.loginSubmit);
        btnLogin.setOnClickListener(this);

        chkAutoLogin = (CheckBox) findViewById(R.id.loginCheckAutoLogin);
        chkAutoLogin.setOnClickListener(this);

        chkSaveID = (CheckBox) findViewById(R.id.loginCheckSaveID);
        chkSaveID.setOnClickListener(this);

        txtUserID = (EditText) findViewById(R.id.loginID);
        txtUserPW = (EditText) findViewById(R.id.loginPW);

        btnKakao = (Button) findViewById(R.id.loginButtonKakao);
        btnKakao.setOnClickListener(this);

        btnFacebook = (Button) findViewById(R.id.loginButtonFacebook);
        btnFacebook.setOnClickListener(this);

        txtPhoneNumber.setText("인증된 전화번호 : " + CommonUtil.MakePhoneNumber(__USERDAT.get_ini_phonenumber()));

        // The id field is prefilled only when save-id is stored as on; this method never prefills
        // the password.
        if( __USERDAT.get_ini_login_saveid() == true ) {
            chkSaveID.setChecked(true);
            txtUserID.setText(getDecode(__USERDAT.get_ini_login_id()));
        }
        else {
            chkSaveID.setChecked(false);
        }

        if( __USERDAT.get_ini_login_auto() == true ) {
            chkAutoLogin.setChecked(true);
        }
        else {
            chkAutoLogin.setChecked(false);
        }

        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return;
        }

        if(callbackManager.onActivityResult(requestCode, resultCode, data))
        {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return;
        }

        // The clause screen returns the consent flags and the platform it was opened with. These
        // overwrite the current values before OpenJoinActivity starts that platform's sign-up.
        if( requestCode == _REQUEST_CLAUSE )
        {
            if( resultCode == RESULT_OK )
            {
                bAgreeClause = true;
                strAgreeServiceYN = data.getStringExtra("service_yn");
                strAgreeInfoYN = data.getStringExtra("info_yn");
                strAgreeMailYN = data.getStringExtra("mail_yn");
                strLoginPlatform = data.getStringExtra("PLATFORM");

                OpenJoinActivity();
            }
        }
        else if( requestCode == _REQUEST_JOIN_KAKAO )
        {
            if( resultCode == RESULT_OK )
            {
                UserLogin("K", "", "");
            }
        }
        return;
    }

    @Override
    public void onClick(View v) {
        // Each check box change is saved at once, so the setting persists even if the login never
        // succeeds.
        if( v.getId() == chkAutoLogin.getId() )
        {
            __USERDAT.set_ini_login_auto(chkAutoLogin.isChecked());
            __USERDAT.saveINI(this);
        }
        else if( v.getId() == chkSaveID.getId() )
        {
            __USERDAT.set_ini_login_saveid(chkSaveID.isChecked());
            __USERDAT.saveINI(this);
        }
        else if( v.getId() == btnJoin.getId() )
        {
            strLoginPlatform = "W";

            // An empty evvatro id from GetInitInfo means there is no account yet, so sign-up may
            // start. Otherwise the dialog blocks sign-up, and dismissing it clears the platform.
            if( __USERDAT.get_user_evvatro_id().equals("") )
            {
                OpenClauseActivity();
            }
            else
            {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(LoginActivity.this);
                alert_confirm.setTitle("회원가입");
                alert_confirm.setMessage("이미 가입한 아이디가 존재합니다.");
                alert_confirm.setCancelable(false);

                alert_confirm.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        strLoginPlatform = "";
                    }
                });
                alert_confirm.show();
            }
        }
        else if( v.getId() == btnLogin.getId() )
        {
            strLoginPlatform = "W";
            // The login button always uses platform W with the typed id and password.
            UserLogin("W", txtUserID.getText().toString(), txtUserPW.getText().toString());
        }
        else if( v.getId() == btnKakao.getId() )
        {
            // Kakao and Facebook also pass through the clause screen first. The SDK login itself
            // starts in OpenJoinActivity after RESULT_OK.
            strLoginPlatform = "K";
            OpenClauseActivity();
        }
        else if( v.getId() == btnFacebook.getId() )
        {
            strLoginPlatform = "F";
            OpenClauseActivity();
        }
        else if( v.getId() == btnFindInfo.getId() )
        {
            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(LoginActivity.this);
            alert_confirm.setTitle("ID/PW 찾기");
            alert_confirm.setMessage("인증된 전화번호(" + CommonUtil.MakePhoneNumber(__USERDAT.get_ini_phonenumber()) + ")로\n아이디와 임시 비밀번호가 발송됩니다.");
            alert_confirm.setCancelable(false);

            alert_confirm.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 'No'

                }
            });

            alert_confirm.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert_confirm.show();
        }

        return;
    }

    @Override
    protected void onReady() throws Exception {
    }

    /**
     * Stores the platform that just logged in, so LoginProcess picks it on the next start.
     * Automatic login is switched off for non-W platforms, since LoginProcess reads that flag only
     * for W.
     */
    private void SetPlatformSave()
    {
        __USERDAT.set_ini_login_platform(strLoginPlatform);
        if( !strLoginPlatform.equals("W") ) __USERDAT.set_ini_login_auto(false);
        __USERDAT.saveINI(this);
        return;
    }

    private void OpenClauseActivity()
    {
        // Cleared so the flag reflects only this visit's answer.
        bAgreeClause = false;
        Intent intent = new Intent(this, ClauseActivity.class);
        intent.putExtra("PLATFORM", strLoginPlatform);
        startActivityForResult(intent, _REQUEST_CLAUSE);

        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Session.getCurrentSession().removeCallback(callbackKakao);
    }
    private void UserLogin(String strPlatform, String strID, String strPW)
    {
        // Each login for any platform goes to the server with the stored phone number, and SNS
        // logins send an empty id and password. The reply arrives as ChkLogin.
        evvaTroRestClient.UserLogin(__USERDAT.get_ini_phonenumber(), strPlatform, strID, strPW, "A", this);
        return;
    }

    @Override
    protected void getJsonResult(String jsonString) throws Exception
    {

    }

    @Override
    public void onRequestSuccess(String service_id, String jsonString) throws Exception
    {
        super.onRequestSuccess(service_id, jsonString);

        int nFlag = 0;

        if( service_id.equals("ChkLogin") == true )
        {
            JSONObject jsonRoot = new JSONObject(jsonString);
            // FLAG 1 means success; any other value picks the message from getLoginMessage.
            nFlag = jsonRoot.getInt("FLAG");

            __USERDAT.set_user_login_flag(nFlag);

            if( nFlag == 1 )
            {
                // 세션에 사용자 정보 저장
                __USERDAT.set_user_name(jsonRoot.getString("NAME"));
                __USERDAT.set_user_mail(jsonRoot.getString("EMAIL"));

                if( strLoginPlatform.equals("W") )
                {
                    // Without the form (automatic W login), the id comes from storage; with the
                    // form, it comes from the text field.
                    __USERDAT.set_user_id(bSetContent == true ? txtUserID.getText().toString() : getDecode(__USERDAT.get_ini_login_id()));
                    if( bSetContent == true )
                    {
                        // The encoded id is kept when either box is ticked, because automatic
                        // login needs it as well. The password is kept only with automatic login.
                        if( chkSaveID.isChecked() == true || chkAutoLogin.isChecked() == true ) {
                            __USERDAT.set_ini_login_id(getEncode(txtUserID.getText().toString()));
                        }
                        if( chkAutoLogin.isChecked() == true ) {
                            __USERDAT.set_ini_login_pw(getEncode(txtUserPW.getText().toString()));
                        }
                        __USERDAT.saveINI(this);
                    }
                }
                else {
                    __USERDAT.set_user_id("");
                }

                // If no consent is on record, the agreement is sent first and the SetUsrAccess
                // reply finishes the screen; otherwise the screen finishes now. Flags not set in
                // this run go as "0": an automatic login with no clause screen sends "0", "0",
                // "0".
                if( __USERDAT.get_clause_yn() == false )
                {
                    evvaTroRestClient.setUserAccessInfo(__USERDAT.get_ini_phonenumber(), strAgreeServiceYN == null ? "0" : strAgreeServiceYN, strAgreeInfoYN == null ? "0" : strAgreeInfoYN, strAgreeMailYN == null ? "0" : strAgreeMailYN, this);
                }
                else
                {
                    SetPlatformSave();
                    setResult(RESULT_OK);
                    finish();
                }
            }
            else
            {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(LoginActivity.this);
                alert_confirm.setTitle("로그인 실패");
                alert_confirm.setMessage(getLoginMessage(nFlag));
                alert_confirm.setCancelable(false);

                alert_confirm.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        strLoginPlatform = "";
                    }
                });
                alert_confirm.show();

                // A failed automatic login has no form yet, so the form is shown behind the dialog
                // for a manual retry.
                if( bSetContent == false )
                {
                    InitLoginActivity();
                }
            }
        }
        else if( service_id.equals("GetUsrAccess") )
        {
            JSONObject jsonRoot = new JSONObject(jsonString);
            nFlag = jsonRoot.getInt("FLAG");

            // AGREE_TM arrives as the text "null" when absent, and that is stored as an empty
            // string.
            String strAgreeTm = jsonRoot.getString("AGREE_TM");

            __USERDAT.set_clause_yn(nFlag == 1 ? true : false);
            __USERDAT.set_clause_datetime( strAgreeTm.equals("null") ? "" : strAgreeTm );

            // Only now are the consent state and the platform known, so the automatic login or the
            // form can be chosen.
            LoginProcess();

        }
        else if( service_id.equals("SetUsrAccess") )
        {
            SetPlatformSave();
            setResult(RESULT_OK);
            finish();
        }
        else if( service_id.equals("SetUsrInfo") )
        {
            // Registration is done, so later SNS logins skip SetUsrInfo.
            __USERDAT.set_is_first_user(false);
            UserLogin(strLoginPlatform, "", "");
        }
        else if( service_id.equals("GetInitInfo") )
        {
            JSONObject jsonRoot = new JSONObject(jsonString);
            int nResult = jsonRoot.getInt("REG_YN");
            String strEvvatroID = jsonRoot.getString("EVVATRO_ID");

            // REG_YN 0 marks the phone number as not yet registered. SaveSNSLoginInfo uses this to
            // send the SNS profile before logging in.
            __USERDAT.set_is_first_user( nResult == 0 ? true : false );
            __USERDAT.set_user_evvatro_id(strEvvatroID);

            InitLoginModules();
        }
        return;
    }

    private void OpenJoinActivity()
    {
        // Runs only after the clause screen returned RESULT_OK. A platform outside K, F and W,
        // such as "", starts nothing.
        if( bAgreeClause == true )
        {
            switch(strLoginPlatform)
            {
                case "K" : // 카카오
                    // When the session opens, SessionCallback.onSessionOpened launches
                    // KakaoSignupActivity.
                    Session.getCurrentSession().open(AuthType.KAKAO_TALK, this);
                    break;
                case "F" : // 페이스북
                    // The result comes back through onActivityResult to callbackManager, and from
                    // there to the FacebookCallback registered in InitLoginModules.
                    LoginManager.getInstance().logInWithReadPermissions(
                            this,
                            Arrays.asList("public_profile", "email"));
                    break;
                case "W" : // 와이즈FN
                    // Forwards the consent flags to JoinActivity as extras.
                    Intent intent = new Intent(this, JoinActivity.class);
                    intent.putExtra("service_yn", strAgreeServiceYN);
                    intent.putExtra("info_yn", strAgreeInfoYN);
                    intent.putExtra("mail_yn", strAgreeMailYN);
                    startActivityForResult(intent, _REQUEST_JOIN_EVVATRO);
                    break;
            }
            return;
        }
    }

    /**
     * Connects the Kakao session to this screen: an opened session starts the Kakao sign-up
     * screen, and a failed one is only logged.
     */
    private class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            GetKakaoInfo();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            if (exception != null) {
                Logger.e(exception);
            }
        }
    }

    private void GetKakaoInfo()
    {
        Intent intent = new Intent(this, KakaoSignupActivity.class);
        startActivityForResult(intent, _REQUEST_JOIN_KAKAO);
        return;
    }

    /**
     * Maps ChkLogin FLAG codes 1 to 4 to user messages. Any other code, such as 0 or 5, yields an
     * empty message in the failure dialog.
     */
    private String getLoginMessage(int nCode)
    {
        String strMessage = "";

        switch( nCode ) {
            case 1 : strMessage = "로그인 성공"; break;
            case 2 : strMessage = "전화번호에 등록된 아이디정보가 다릅니다."; break;
            case 3 : strMessage = "없는 아이디거나 패스워드 오류입니다."; break;
            case 4 : strMessage = "Database 오류입니다. 관리자에게 문의하세요."; break;
        }

        return strMessage;
    }
}
