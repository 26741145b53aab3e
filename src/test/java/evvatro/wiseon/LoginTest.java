/*
 * Tests the login screen the launcher opens, going through Host's activity stack: a login that
 * saves the checked boxes and reaches the feed, auto login on a restart, a saved ID filled in, the
 * messages for the server's failure flags, the terms agreement sent on login, the find-info dialog
 * and the exit question on back. Each test makes its members and certified phones directly on the
 * backend and in the INI before the launcher starts, so the screen reads them on creation.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvatro.common.DataFolder.SingletonAndData;
import evvatro.wiseon.Bean.UserDataBean;

/** Login with an own ID. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Waits for the submit button because Host.view fails at once on a missing view; under auto
     * login the form never shows, so that case opens LoginActivity itself.
     */
    private LoginActivity loginForm(Host host) throws Exception {
        host.launch(true);
        LoginActivity login = host.open(LoginActivity.class);
        Host.until(() -> login.findViewById(R.id.loginSubmit) != null);
        return login;
    }

    private void submit(LoginActivity login, String id, String password) {
        Host.type(login, R.id.loginID, id);
        Host.type(login, R.id.loginPW, password);
        Host.click(login, R.id.loginSubmit);
    }

    @Test
    public void formLogsInSavesTheCheckedBoxesAndBuildsTheMainScreen() throws Exception {
        Host host = new Host();
        Host.member("01033330001", "hong01", "pass1234");
        LoginActivity login = loginForm(host);
        // The certified phone is shown split into groups with dashes: 01033330001 becomes
        // 010-3333-0001.
        assertTrue(Host.texts(login.getWindow().getDecorView()).contains("인증된 전화번호 : 010-3333-0001"));
        Host.click(login, R.id.loginCheckSaveID);
        Host.click(login, R.id.loginCheckAutoLogin);
        submit(login, "hong01", "pass1234");
        Host.until(login::isFinishing);
        WISEOnMainActivity main = (WISEOnMainActivity) host.settle();
        Host.feedLoaded(main);

        // A new UserDataBean reads the INI again from storage; the ID and password are kept
        // encoded and must decode back to what was typed.
        UserDataBean ini = new UserDataBean(Host.app());
        assertEquals("W", ini.get_ini_login_platform());
        assertTrue(ini.get_ini_login_auto() && ini.get_ini_login_saveid());
        assertEquals("hong01", SingletonAndData.getInstance().getDecode(ini.get_ini_login_id()));
        assertEquals("pass1234", SingletonAndData.getInstance().getDecode(ini.get_ini_login_pw()));
    }

    @Test
    public void autoLoginWithoutSaveIdKeepsTheIdForTheNextStart() throws Exception {
        Host host = new Host();
        Host.member("01033330009", "hong09", "pass1234");
        LoginActivity login = loginForm(host);
        Host.click(login, R.id.loginCheckAutoLogin);
        submit(login, "hong09", "pass1234");
        Host.until(login::isFinishing);
        // The ID is saved even with save ID unchecked, because auto login on the next start needs
        // it.
        assertEquals("hong09", SingletonAndData.getInstance().getDecode(new UserDataBean(Host.app()).get_ini_login_id()));

        // restart destroys every activity and clears the singleton and the client but keeps the
        // INI, so the second LoginActivity logs in by itself and finishes without building its
        // form.
        host.restart();
        LoginActivity again = host.open(LoginActivity.class);
        Host.until(again::isFinishing);
        assertNull(again.findViewById(R.id.loginSubmit));
    }

    @Test
    public void autoLoginGoesStraightToTheMainScreen() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01033330002");
        assertEquals(main, host.top());
    }

    @Test
    public void savedIdIsFilledInButNotLoggedInWithoutAutoLogin() throws Exception {
        Host host = new Host();
        // Save ID without auto login: the INI holds the encoded ID and the W platform but no
        // password.
        UserDataBean user = Host.member("01033330003", "hong03", "pass1234");
        user.set_ini_login_platform("W");
        user.set_ini_login_saveid(true);
        user.set_ini_login_id(SingletonAndData.getInstance().getEncode("hong03"));
        user.saveINI(Host.app());
        LoginActivity login = loginForm(host);
        assertEquals("hong03", Host.<android.widget.EditText>view(login, R.id.loginID).getText().toString());
        assertTrue(Host.<CheckBox>view(login, R.id.loginCheckSaveID).isChecked());
        assertTrue(!Host.<CheckBox>view(login, R.id.loginCheckAutoLogin).isChecked());
    }

    @Test
    public void failuresShowTheirFlagsMessage() throws Exception {
        Host host = new Host();
        Host.member("01033330004", "hong04", "pass1234");
        // member calls certified, which rewrites the INI for its own phone, so after other05 the
        // INI names 01033330005; certifying 01033330004 again puts it back, leaving other05 tied
        // to a different phone than this device's.
        Host.member("01033330005", "other05", "pass1234");
        Host.certified("01033330004");
        LoginActivity login = loginForm(host);

        // A wrong password for an existing ID.
        submit(login, "hong04", "wrong999");
        String text = Host.dialogText();
        assertTrue(text, text.contains("로그인 실패") && text.contains("없는 아이디거나 패스워드 오류입니다."));
        Host.clickDialogButton("확인");

        // A right password for an ID registered on another phone; the screen must stay open.
        submit(login, "other05", "pass1234");
        assertTrue(Host.dialogText().contains("전화번호에 등록된 아이디정보가 다릅니다."));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void loginWithoutAgreedTermsSendsTheAgreement() throws Exception {
        Host host = new Host();
        Host.certified("01033330006");
        // Registers the member without SetUsrAccess, so AGREE_TM starts empty and only the login
        // can fill it.
        Host.call("RegisterUserInfo", "userid", Host.enc("hong06"), "passwd", Host.enc("pass1234"), "name", "홍길동",
                "tel_no", Host.enc("01033330006"), "email", Host.enc("hong@example.com"));
        LoginActivity login = loginForm(host);
        submit(login, "hong06", "pass1234");
        Host.until(login::isFinishing);
        assertTrue(!Host.call("GetUsrAccess", "tel_no", Host.enc("01033330006")).getJSONObject("data").isNull("AGREE_TM"));
        assertEquals("W", new UserDataBean(Host.app()).get_ini_login_platform());
    }

    @Test
    public void findInfoTellsWhereTheIdIsSent() throws Exception {
        Host host = new Host();
        Host.certified("01033330007");
        LoginActivity login = loginForm(host);
        // The find-info dialog names the certified phone in its dashed form.
        Host.click(login, R.id.loginButtonFindInfo);
        String text = Host.dialogText();
        assertTrue(text, text.contains("ID/PW 찾기") && text.contains("010-3333-0007"));
    }

    @Test
    public void backAsksToExit() throws Exception {
        Host host = new Host();
        Host.certified("01033330008");
        LoginActivity login = loginForm(host);
        // Back asks before leaving; cancelling must close the dialog and leave the screen open.
        login.onBackPressed();
        assertTrue(Host.dialogText().contains("종료하시겠습니까?"));
        Host.clickDialogButton("취소");
        assertNull(Host.dialog());
        assertTrue(!login.isFinishing());
    }
}
