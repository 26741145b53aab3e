/*
 * Fetches the signed-in Kakao user's profile as soon as the activity is created, then closes the
 * activity with a result. A first-time user's stored phone number, plus the profile's nickname and
 * email, are sent through the REST client. The activity closes with RESULT_OK only once the
 * "SetUsrInfo" request succeeds. Returning users close at once with RESULT_OK, while a closed
 * session or a non-client failure closes with RESULT_CANCELED.
 */
package evvatro.wiseon.kakao;

import android.os.Bundle;
import android.view.View;

import com.kakao.auth.ErrorCode;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.helper.log.Logger;

import evvatro.common.Activity.EvvatroCommonActivity;

public class KakaoSignupActivity extends EvvatroCommonActivity {

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {
        requestMe();
    }

    @Override
    protected View initPopupMenuTitleView() {
        return null;
    }

    @Override
    protected void getJsonResult(String jsonResult) throws Exception {

    }

    @Override
    public void onRequestSuccess(String functionName, String jsonData) throws Exception {

        super.onRequestSuccess(functionName,jsonData);

        switch (functionName) {
            case "SetUsrInfo":
                // Clearing the flag here means any later profile success takes the returning-user
                // branch in redirectSuccess instead of registering again.
                __USERDAT.set_is_first_user(false);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onReady() throws Exception {

    }

    protected void requestMe() {
        UserManagement.getInstance().requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.d("failed to get user info. msg=" + errorResult);

                ErrorCode result = ErrorCode.valueOf(errorResult.getErrorCode());

                // A client-side error only finishes, without calling setResult, unlike the other
                // failure paths that go through redirectFail.
                if (result == ErrorCode.CLIENT_ERROR_CODE) {
                    finish();
                } else {
                    redirectFail();
                }
            }

            @Override
            public void onNotSignedUp() {
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                redirectFail();
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                Logger.d("UserProfile : " + userProfile);
                redirectSuccess(userProfile);
            }
        });
    }

    private void redirectSuccess(UserProfile userProfile) {

        // For a first-time user nothing finishes here; the activity stays open until
        // onRequestSuccess receives "SetUsrInfo".
        if (__USERDAT.get_is_first_user()) {
            evvaTroRestClient.setSNSUserInfo(__USERDAT.get_ini_phonenumber(),userProfile.getNickname(),userProfile.getEmail(),this);
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Shared exit for the session-closed case and for failures other than a client error.
     */
    protected void redirectFail() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
