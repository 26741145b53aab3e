/*
 * Robolectric tests for Kakao and Facebook sign-in and for logging out from the settings screen.
 * chooseOnLoginScreen takes a freshly certified phone through launch, the login screen, the chosen
 * button and the agreed terms. Kakao then also needs kakaoSignsUp to wait for KakaoSignupActivity
 * to finish, while Facebook goes straight on to finishing the login screen. Each sign-in is
 * checked in three places: the user bean kept in SingletonAndData, the platform letter in local
 * storage, and the server's ChkLogin. logout leaves through settings and returns the login screen
 * the main screen opens afterwards.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvatro.common.DataFolder.SingletonAndData;
import evvatro.wiseon.Bean.UserDataBean;
import evvatro.wiseon.kakao.KakaoSignupActivity;

/** Kakao and Facebook login, and the three logouts of the settings. */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginTest {

    /** From a fresh certified phone: the login form, the SNS button and the agreed terms. */
    private LoginActivity chooseOnLoginScreen(Host host, String phone, int button) throws Exception {
        Host.certified(phone);
        host.launch(true);
        LoginActivity login = host.open(LoginActivity.class);
        // The button is looked up only after the login layout exists, so the test waits for it
        // first.
        Host.until(() -> login.findViewById(button) != null);
        Host.click(login, button);
        ClauseActivity clause = host.open(ClauseActivity.class);
        Host.until(() -> clause.findViewById(R.id.clauseCheckAll) != null);
        Host.click(clause, R.id.clauseCheckAll);
        Host.click(clause, R.id.clauseButtonAgree);
        // Settling after the terms screen returns control to the login screen, which carries on
        // with the chosen sign-in.
        host.settle();
        return login;
    }

    private static String userName() {
        // Reads the user bean the app keeps under "KEY_USER_DATA" and returns its name.
        return ((UserDataBean) SingletonAndData.getInstance().get("KEY_USER_DATA")).get_user_name();
    }

    private static JSONObject chkLogin(String phone, String type) throws Exception {
        // Sends an empty userid and passwd with the platform letter, so the account is matched by
        // phone and login type alone.
        return Host.call("ChkLogin", "tel_no", Host.enc(phone), "login_type", type, "userid", "", "passwd", "").getJSONObject("data");
    }

    /** Logs out from the settings screen and returns the login screen the main screen opens. */
    private LoginActivity logout(Host host, WISEOnMainActivity main) throws Exception {
        Host.click(main, R.id.navigationSetting);
        SettingMainActivity settings = host.open(SettingMainActivity.class);
        Host.click(settings, R.id.setting_main_button_logout);
        // Logging out closes settings back to the main screen, which then opens the login screen.
        // The saved login platform is cleared to "".
        assertEquals(main, host.settle());
        LoginActivity login = host.open(LoginActivity.class);
        Host.until(() -> login.findViewById(R.id.loginSubmit) != null);
        assertEquals("", new UserDataBean(Host.app()).get_ini_login_platform());
        return login;
    }

    private KakaoSignupActivity kakaoSignsUp(Host host) throws Exception {
        KakaoSignupActivity signup = host.open(KakaoSignupActivity.class);
        Host.until(signup::isFinishing);
        return signup;
    }

    @Test
    public void kakaoFirstLoginRegistersTheAccountAndTheNextStartUsesTheKeptSession() throws Exception {
        // The asserts below expect this nickname as the user name in the app, in the bean and on
        // the server.
        System.setProperty("kakao.nickname", "카톡친구");
        Host host = new Host();
        LoginActivity login = chooseOnLoginScreen(host, "01066660001", R.id.loginButtonKakao);
        kakaoSignsUp(host);
        host.settle();
        Host.until(login::isFinishing);
        Host.feedLoaded((WISEOnMainActivity) host.settle());
        assertEquals("카톡친구", userName());
        assertEquals("K", new UserDataBean(Host.app()).get_ini_login_platform());
        assertEquals("카톡친구", chkLogin("01066660001", "K").getString("NAME"));

        // On restart, the kept session lets the Kakao sign-up run again without the user. The
        // login screen finishes without ever building its form.
        host.restart();
        LoginActivity again = host.open(LoginActivity.class);
        kakaoSignsUp(host);
        host.settle();
        Host.until(again::isFinishing);
        assertNull("no login form", again.findViewById(R.id.loginSubmit));
        Host.feedLoaded((WISEOnMainActivity) host.settle());
    }

    @Test
    public void facebookFirstLoginRegistersTheGraphAccount() throws Exception {
        System.setProperty("facebook.name", "페북친구");
        System.setProperty("facebook.email", "friend@example.com");
        Host host = new Host();
        LoginActivity login = chooseOnLoginScreen(host, "01066660002", R.id.loginButtonFacebook);
        // Facebook has no sign-up screen, so the login screen finishes directly after the terms.
        Host.until(login::isFinishing);
        Host.feedLoaded((WISEOnMainActivity) host.settle());
        assertEquals("페북친구", userName());
        assertEquals("F", new UserDataBean(Host.app()).get_ini_login_platform());
        assertEquals("friend@example.com", chkLogin("01066660002", "F").getString("EMAIL"));
    }

    @Test
    public void ownIdLogoutClearsAutoLoginAndThePassword() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01066660003");
        logout(host, main);
        UserDataBean ini = new UserDataBean(Host.app());
        // Logging out of an own-id account also turns auto-login off and clears the stored
        // password.
        assertTrue(!ini.get_ini_login_auto());
        assertEquals("", ini.get_ini_login_pw());
    }

    @Test
    public void kakaoLogoutReturnsToTheLoginForm() throws Exception {
        Host host = new Host();
        LoginActivity login = chooseOnLoginScreen(host, "01066660004", R.id.loginButtonKakao);
        kakaoSignsUp(host);
        host.settle();
        Host.until(login::isFinishing);
        WISEOnMainActivity main = (WISEOnMainActivity) host.settle();
        Host.feedLoaded(main);
        logout(host, main);
    }

    @Test
    public void facebookLogoutReturnsToTheLoginForm() throws Exception {
        Host host = new Host();
        LoginActivity login = chooseOnLoginScreen(host, "01066660005", R.id.loginButtonFacebook);
        Host.until(login::isFinishing);
        WISEOnMainActivity main = (WISEOnMainActivity) host.settle();
        Host.feedLoaded(main);
        logout(host, main);
    }
}
