/*
 * Robolectric tests of where the app goes on start and how it exits. launch(true) grants both
 * permissions, while launch(false) leaves the request for the test to answer. What the server and
 * local storage hold decides the path: certification, login, a blocked-user exit, an upgrade
 * dialog, or an error dialog. Exits are checked through isFinishing together with
 * Host.endProcessKiller.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import evvatro.common.WiseApp;

/** Start-up, exit and the error dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void freshInstallOpensCertification() throws Exception {
        Host host = new Host();
        // With no certified phone stored, start-up opens certification.
        host.launch(true);
        CertifyActivity certify = host.open(CertifyActivity.class);
        assertTrue(Host.texts(certify.getWindow().getDecorView()).contains("인증번호 요청"));
    }

    @Test
    public void certifiedPhoneChecksItselfAndTheVersionThenOpensLogin() throws Exception {
        Host host = new Host();
        Host.certified("01012340001");
        host.launch(true);
        host.open(LoginActivity.class);
        // The device id the app reads must differ from Build.UNKNOWN.
        assertTrue("each install has its own id", !android.os.Build.UNKNOWN.equals(evvatro.common.Utility.CommonUtil.getUUID(Host.app())));
    }

    @Test
    public void blockedPhoneIsToldAndTheAppExits() throws Exception {
        Host host = new Host();
        // The server refuses this number. Confirming the dialog finishes the main screen and
        // reports the process killer as used.
        Host.certified("01099990000");
        WISEOnMainActivity main = host.launch(true);
        String text = Host.dialogText();
        assertTrue(text, text.contains("허용되지 않은 사용자입니다."));
        Host.clickDialogButton("확인");
        assertTrue(main.isFinishing());
        assertTrue(Host.endProcessKiller());
    }

    @Test
    public void newerServerVersionAsksForTheUpgrade() throws Exception {
        Host host = new Host();
        // A server version above the installed one stops start-up at the upgrade dialog, with no
        // screen started for a result.
        Host.server().setAppVersion("1.0.1");
        Host.certified("01012340002");
        host.launch(true);
        String text = Host.dialogText();
        assertTrue(text, text.contains("업그레이드 안내") && text.contains("Version : 1.0.1"));
        assertEquals(null, shadowOf(host.top()).peekNextStartedActivityForResult());
    }

    @Test
    public void versionsAreComparedNumberByNumber() throws Exception {
        Host host = new Host();
        // Installed 1.9.0 against server 1.10.0: comparing as text would rank "1.10.0" lower, but
        // comparing number by number sees 10 above 9 and asks for the upgrade.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).versionName = "1.9.0";
        Host.server().setAppVersion("1.10.0");
        Host.certified("01012340005");
        host.launch(true);
        assertTrue(Host.dialogText().contains("Version : 1.10.0"));
    }

    @Test
    public void deniedPermissionExits() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.launch(false);
        // Both permissions are requested in a single request, in this order.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // One denial among the two answers is enough to exit.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
        assertTrue(Host.endProcessKiller());
    }

    @Test
    public void grantedPermissionsContinueTheStart() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.open(CertifyActivity.class);
    }

    @Test
    public void backTwiceOnTheMainScreenExits() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01012340003");
        // The first back only shows the press-again toast. The second finishes the screen, after
        // which WiseApp.isFirst reports true and the process killer is used.
        main.onBackPressed();
        assertEquals("한번 더 누르면 앱이 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(((WiseApp) Host.app()).isFirst());
        assertTrue(Host.endProcessKiller());
    }

    @Test
    public void refusedRequestShowsTheServersMessageAndReturnsToTheMainScreen() throws Exception {
        Host host = new Host();
        // certified in the INI file, but unknown to the server
        evvatro.wiseon.Bean.UserDataBean user = new evvatro.wiseon.Bean.UserDataBean(Host.app());
        user.set_ini_phonenumber("01012340004");
        user.set_ini_certify_date("20260101");
        user.saveINI(Host.app());
        WISEOnMainActivity main = host.launch(true);
        String text = Host.dialogText();
        // The server's error code and message are both shown in the dialog.
        assertTrue(text, text.contains("오류정보: 2") && text.contains("인증되지 않은 전화번호입니다."));
        // Closing the dialog finishes the main screen and starts a new one with exactly CLEAR_TOP
        // and SINGLE_TOP set.
        Host.clickDialogButton("닫기");
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WISEOnMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test
    public void failedRequestShowsE002() throws Exception {
        // Only the Host's setup is needed, so the instance is not kept.
        new Host();
        Intent intent = new Intent(Host.app(), BoardViewNoticeActivity.class).putExtra("CONTENT_ID", "x");
        // The notice screen is built directly with content id "x", and its failing request shows
        // error E002.
        Robolectric.buildActivity(BoardViewNoticeActivity.class, intent).setup();
        assertTrue(Host.dialogText().contains("오류정보: E002"));
    }
}
