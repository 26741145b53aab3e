/*
 * Shows the signed-in user's account details and lets them change name, email and password. Phone
 * number and user ID are shown read-only, name and email are filled in from the stored user data,
 * and the password fields are enabled only when a user ID is present. Submit runs ValidationCheck
 * and then sends the update, and the "SetUsrBasicInfo" reply shows the server message and, when
 * its FLAG is 1, stores the new name and email and closes the screen.
 */
package evvatro.wiseon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.CommonUtil;

/**
 * 설정(회원정보) Activity
 */
public class SettingUserInfoActivity extends EvvatroCommonActivity implements View.OnClickListener{

    private TextView txtTitle;
    private TextView txtPhoneNumber;
    private TextView txtUserID;
    private EditText txtName;
    private EditText txtMail;
    private EditText txtPW;
    private EditText txtPWAdj;

    private Button btnSubmit;
    private ImageView btnBack;

    //=============================================================================================================
    // Activity 초기화
    //=============================================================================================================
    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {

        setContentView(R.layout.setting_userinfo);

        //----------------------------------------------------------------------------------------------
        // Header 셋팅
        //----------------------------------------------------------------------------------------------

        txtTitle = (TextView) findViewById(R.id.setting_userinfo_title);
        txtTitle.setText(R.string.headerSettingUserInfo);

        //----------------------------------------------------------------------------------------------
        // Control Setting
        //----------------------------------------------------------------------------------------------

        // 휴대폰번호
        txtPhoneNumber = (TextView)findViewById(R.id.setting_userinfo_phonenumber);
        // The stored phone number is passed through CommonUtil.MakePhoneNumber before being shown.
        txtPhoneNumber.setText(CommonUtil.MakePhoneNumber(__USERDAT.get_ini_phonenumber()));

        // 사용자 ID
        txtUserID = (TextView)findViewById(R.id.setting_userinfo_userid);
        txtUserID.setText(__USERDAT.get_user_id());

        // 사용자명
        txtName = (EditText)findViewById(R.id.setting_userinfo_name);
        txtName.setText(__USERDAT.get_user_name());

        // Mail
        txtMail = (EditText)findViewById(R.id.setting_userinfo_email);
        txtMail.setText(__USERDAT.get_user_mail());

        // 비밀번호
        txtPW = (EditText)findViewById(R.id.setting_userinfo_pw);
        txtPWAdj = (EditText)findViewById(R.id.setting_userinfo_pwadj);

        // With an empty user ID both password fields are disabled and greyed out, so they stay as
        // they were set in the layout.
        if(!__USERDAT.get_user_id().equals("")){
            txtPW.setEnabled(true); txtPW.setBackgroundResource(R.color.colorWhite);
            txtPWAdj.setEnabled(true); txtPWAdj.setBackgroundResource(R.color.colorWhite);
        }else{
            txtPW.setEnabled(false); txtPW.setBackgroundResource(R.color.colorBlack30);
            txtPWAdj.setEnabled(false); txtPWAdj.setBackgroundResource(R.color.colorBlack30);
        }

        btnSubmit = (Button)findViewById(R.id.setting_userinfo_submit);
        // The activity is the click listener for both submit and back, and onClick tells them
        // apart by view ID.
        btnSubmit.setOnClickListener(this);

        //----------------------------------------------------------------------------------------------
        // 좌측 상단의 화살표 모양 Button에 대한 설정
        //----------------------------------------------------------------------------------------------

        btnBack = (ImageView)this.findViewById(R.id.setting_userinfo_back);
        btnBack.setOnClickListener(this);
    }

    //=============================================================================================================
    // Contents
    //=============================================================================================================

    //-------------------------------------------------------------------------------------------------------------
    // 데이터 요청 및 리스팅
    //-------------------------------------------------------------------------------------------------------------

    @Override
    public void onRequestSuccess(String methodName, String response) throws Exception{
        super.onRequestSuccess(methodName, response);

        //------------------------------------------------------------------------------------------------------
        // 회원정보 수정(사용자 명/비밀번호/이메일)
        //------------------------------------------------------------------------------------------------------

        if(methodName.equals("SetUsrBasicInfo")){
            // The reply must hold MSG and FLAG; JSONObject throws when either is missing or FLAG
            // is not a number.
            JSONObject object = new JSONObject(response);
            String resultMsg = object.getString("MSG");
            int resultFlag = object.getInt("FLAG");

            // The cached values come from the fields as they are now, not from the reply, so only
            // a FLAG of 1 updates them.
            if(resultFlag == 1){
                __USERDAT.set_user_name(txtName.getText().toString());
                __USERDAT.set_user_mail(txtMail.getText().toString());
            }

            // The server message is shown whatever the flag, so failures are reported too.
            showToast(this, resultMsg);

            // On any other flag the screen stays open with the user's edits, so they can retry.
            if(resultFlag == 1)
                finish();
        }
    }

    @Override
    protected void getJsonResult(String methodName) throws  Exception{}

    @Override
    protected void onReady() throws Exception{}

    @Override
    protected View initPopupMenuTitleView() {
        return null;
    }

    //=============================================================================================================
    // Event 처리부분
    //=============================================================================================================

    @Override
    public void onClick(View v) {
        // IDs are compared because the same listener serves both buttons.
        if(v.getId() == btnSubmit.getId()){
            if(ValidationCheck()){
                // The password may be empty, since validation accepts length 0.
                String strPW = txtPW.getText().toString();

                // The result arrives through onRequestSuccess under the method name
                // "SetUsrBasicInfo".
                evvaTroRestClient.UserInfoModify(__USERDAT.get_ini_phonenumber(), txtName.getText().toString(), strPW, "", txtMail.getText().toString(), this);
            }
        }else if(v.getId() == btnBack.getId()){
            finish();
        }
    }

    //=============================================================================================================
    // Validation Check
    //=============================================================================================================
    private boolean ValidationCheck(){
        // 회원정보 유효성 검사
        if(txtPW.length() < 4 && txtPW.length() > 0){
            // Checks run in order and stop at the first failure, each showing a dialog that cannot
            // be dismissed without its button. A password of 1 to 3 characters fails here, e.g.
            // "abc"; an empty password passes this check and then only needs an empty
            // confirmation.
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("회원정보 수정 실패");
            dlg.setMessage("4자리 이상의 비밀번호를 입력해 주세요.");
            dlg.setCancelable(false);
            dlg.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 패스워드 재지정
                    txtPWAdj.selectAll();
                }
            });
            dlg.show();
            return false;
        }else if(!txtPW.getText().toString().equals(txtPWAdj.getText().toString())){
            // The confirmation must equal the password exactly; e.g. "abcd" and "abce" fail here,
            // and both empty pass.
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);

            dlg.setTitle("회원정보 수정 실패");
            dlg.setMessage("비밀번호 확인이 다릅니다.");
            dlg.setCancelable(false);
            dlg.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 패스워드 재지정
                    txtPWAdj.selectAll();
                }
            });
            dlg.show();

            return false;
        }else if(!CommonUtil.isValidEmail(txtMail.getText()) || txtMail.length() == 0){
            // An email that is invalid or empty fails; the dialog button selects the whole email
            // text for retyping.
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("회원정보 수정 실패");
            dlg.setMessage("올바른 이메일을 입력해 주세요.");
            dlg.setCancelable(false);
            dlg.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 이메일 오류 처리
                    txtMail.selectAll();
                }
            });
            dlg.show();
            return false;
        }

        // Reached only when all three checks pass, and only then is the update request sent.
        return true;
    }
}
