/*
 * Covers the phone certification screen as the first screen after launch. A test types a phone
 * number, requests a number and waits until a six-digit number is filled in, then submits. A
 * successful submit ends the screen with RESULT_OK and stores both the phone the number was
 * requested for and today's yyyyMMdd date in the ini data that UserDataBean reads. Login opens
 * next. Refused submits only show a toast and store no date.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvatro.wiseon.Bean.UserDataBean;

/** Phone certification. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

    private CertifyActivity certify(Host host) throws Exception {
        // Starts the app so that it stops on the certification screen, which open then returns.
        host.launch(true);
        return host.open(CertifyActivity.class);
    }

    /** Asks for a number for this phone and waits until it is filled in. */
    private static EditText requestNumber(CertifyActivity certify, String phone) throws Exception {
        Host.type(certify, R.id.certifyEditPhoneNumber, phone);
        Host.click(certify, R.id.certifyBtnGetNumber);
        EditText number = Host.view(certify, R.id.certifyEditNumber);
        // The number field fills in by itself after the request, and a length of 6 is the signal
        // that it arrived.
        Host.until(() -> number.length() == 6);
        return number;
    }

    @Test
    public void receivedNumberCertifiesThePhoneAndKeepsItInTheIniFile() throws Exception {
        Host host = new Host();
        CertifyActivity certify = certify(host);
        requestNumber(certify, "01022223333");

        Host.click(certify, R.id.certifyBtnSubmit);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(certify).getResultCode());
        UserDataBean ini = new UserDataBean(Host.app());
        assertEquals("01022223333", ini.get_ini_phonenumber());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), ini.get_ini_certify_date());

        host.settle();
        host.open(LoginActivity.class);
    }

    @Test
    public void numberEditedAfterTheRequestIsNotTheOneSaved() throws Exception {
        Host host = new Host();
        CertifyActivity certify = certify(host);
        requestNumber(certify, "01022225555");
        // The phone is changed after the request. The one saved is still the phone the number was
        // requested for.
        Host.type(certify, R.id.certifyEditPhoneNumber, "01022226666");
        Host.click(certify, R.id.certifyBtnSubmit);
        assertEquals("01022225555", new UserDataBean(Host.app()).get_ini_phonenumber());
    }

    @Test
    public void submitIsRefusedBeforeARequestAndForAnotherNumber() throws Exception {
        Host host = new Host();
        CertifyActivity certify = certify(host);
        Host.click(certify, R.id.certifyBtnSubmit);
        assertEquals("인증번호 요청을 먼저 하시기 바랍니다.", ShadowToast.getTextOfLatestToast());

        EditText number = requestNumber(certify, "01022224444");
        // Picks a six-digit value different from the one received, so the mismatch path is taken
        // whatever number arrived.
        number.setText(number.getText().toString().equals("000000") ? "000001" : "000000");
        Host.click(certify, R.id.certifyBtnSubmit);
        assertEquals("인증번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(!certify.isFinishing());
        // A refused submit leaves the certification date empty.
        assertEquals("", new UserDataBean(Host.app()).get_ini_certify_date());
    }

    @Test
    public void numberThatCannotBeCertifiedIsTold() throws Exception {
        Host host = new Host();
        CertifyActivity certify = certify(host);
        // A two-digit phone is refused with a toast that comes after the request, so it is waited
        // for.
        Host.type(certify, R.id.certifyEditPhoneNumber, "12");
        Host.click(certify, R.id.certifyBtnGetNumber);
        Host.until(() -> "인증받을 수 없는 전화번호입니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backAsksToExit() throws Exception {
        Host host = new Host();
        CertifyActivity certify = certify(host);
        certify.onBackPressed();
        assertTrue(Host.dialogText().contains("종료하시겠습니까?"));
        Host.clickDialogButton("확인");
        assertTrue(certify.isFinishing());
        // Confirming exit finishes the screen, and Host.endProcessKiller reports true.
        assertTrue(Host.endProcessKiller());
    }
}
