/*
 * Tests the join form against the local backend, in two ways. One test walks the whole path:
 * launcher, login screen, terms screen, join form and back to login, then logs in with the new ID.
 * The other tests build JoinActivity on its own to check the order of the form's refusals and the
 * ID check's answers. Each test first builds a Host, which resets the backend and the app's
 * process-wide state, and then certifies a phone so the form has a phone to join with.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Join. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    /**
     * Builds the form outside Host's stack, with service and info agreed and mail not, so no terms
     * screen is needed; open and settle cannot reach it, but Host's dialog helpers still work
     * because ShadowDialog tracks dialogs statically.
     */
    private JoinActivity join() {
        Intent intent = new Intent(Host.app(), JoinActivity.class)
                .putExtra("service_yn", "1").putExtra("info_yn", "1").putExtra("mail_yn", "0");
        return Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
    }

    /**
     * The ID is left out because checkId types it; a test can then change only the ID and see
     * whether the earlier check still counts.
     */
    private static void form(JoinActivity join, String name, String password, String again, String mail) {
        Host.type(join, R.id.joinEditName, name);
        Host.type(join, R.id.joinEditPW, password);
        Host.type(join, R.id.joinEditPWAdj, again);
        Host.type(join, R.id.joinEditEMail, mail);
    }

    /**
     * The answer to the ID check arrives on the main looper after a request, so this waits up to
     * 15 s for the toast text instead of reading it at once.
     */
    private static void checkId(JoinActivity join, String id, String toast) throws Exception {
        Host.type(join, R.id.joinEditID, id);
        Host.click(join, R.id.joinButtonIDDup);
        Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Submits and returns the refusal's text, closing its dialog. */
    private static String refusal(JoinActivity join) throws Exception {
        // Dismissing the dialog matters: Host.dialog returns the latest dialog while it shows, so
        // an open refusal would be read again by the next refusal call.
        Host.click(join, R.id.joinButtonSubmit);
        String text = Host.dialogText();
        Host.clickDialogButton("확인");
        return text;
    }

    @Test
    public void newMemberJoinsFromTheLoginScreenAndLogsIn() throws Exception {
        Host host = new Host();
        Host.certified("01055550101");
        host.launch(true);
        LoginActivity login = host.open(LoginActivity.class);
        // Waits for the join button before clicking, since Host.view fails at once on a missing
        // view.
        Host.until(() -> login.findViewById(R.id.loginButtonJoin) != null);
        Host.click(login, R.id.loginButtonJoin);
        ClauseActivity clause = host.open(ClauseActivity.class);
        Host.until(() -> clause.findViewById(R.id.clauseCheckAll) != null);
        Host.click(clause, R.id.clauseCheckAll);
        Host.click(clause, R.id.clauseButtonAgree);
        // Takes the finished terms screen off the stack and hands its result to the login screen,
        // which then starts the join form that open waits for.
        host.settle();

        JoinActivity join = host.open(JoinActivity.class);
        checkId(join, "newbie", "사용 가능한 아이디입니다.");
        form(join, "새사람", "abc123", "abc123", "new@example.com");
        Host.click(join, R.id.joinButtonSubmit);
        Host.until(join::isFinishing);
        assertEquals(login, host.settle());
        // A FLAG of 1 shows the backend now holds the agreement sent for this phone.
        assertEquals(1, Host.call("GetUsrAccess", "tel_no", Host.enc("01055550101")).getJSONObject("data").getInt("FLAG"));

        Host.type(login, R.id.loginID, "newbie");
        Host.type(login, R.id.loginPW, "abc123");
        Host.click(login, R.id.loginSubmit);
        Host.until(login::isFinishing);
        Host.feedLoaded((WISEOnMainActivity) host.settle());
    }

    /**
     * Each form call fixes the field the last refusal named and leaves the later ones wrong, so
     * the order is: ID check, name of two characters, password of six, letters plus digits,
     * matching confirmation, then email.
     */
    @Test
    public void formIsCheckedInItsOrder() throws Exception {
        new Host();
        Host.certified("01055550102");
        JoinActivity join = join();
        assertTrue(refusal(join).contains("아이디 중복확인을 해 주세요."));
        checkId(join, "order02", "사용 가능한 아이디입니다.");
        form(join, "김", "ab1", "ab1", "bad");
        assertTrue(refusal(join).contains("두자 이상 이름을 입력해 주세요."));
        form(join, "김철수", "ab1", "ab1", "bad");
        assertTrue(refusal(join).contains("6자리 이상의 비밀번호를 입력해 주세요."));
        form(join, "김철수", "abcdefg", "abcdefg", "bad");
        assertTrue(refusal(join).contains("영문, 숫자가 포함된"));
        form(join, "김철수", "abc1234", "abc1235", "bad");
        assertTrue(refusal(join).contains("비밀번호 확인이 다릅니다."));
        form(join, "김철수", "abc1234", "abc1234", "bad");
        assertTrue(refusal(join).contains("올바른 이메일을 입력해 주세요."));
        // The ID was checked as order02; typing order02x with an otherwise valid form brings back
        // the first refusal.
        Host.type(join, R.id.joinEditID, "order02x");
        form(join, "김철수", "abc1234", "abc1234", "kim@example.com");
        assertTrue("an edited ID needs a new check", refusal(join).contains("아이디 중복확인을 해 주세요."));
    }

    /**
     * Three refusals: an ID of three characters, an ID another member holds, and a second member
     * on a phone that already has one.
     */
    @Test
    public void shortTakenAndSecondIdsAreRefused() throws Exception {
        new Host();
        Host.member("01055550103", "taken03", "pass1234");
        JoinActivity join = join();
        Host.type(join, R.id.joinEditID, "abc");
        Host.click(join, R.id.joinButtonIDDup);
        assertTrue(Host.dialogText().contains("4자리 이상의 아이디를 입력해 주세요."));
        Host.clickDialogButton("확인");

        Host.type(join, R.id.joinEditID, "taken03");
        Host.click(join, R.id.joinButtonIDDup);
        assertTrue(Host.dialogText().contains("사용하실 수 없는 아이디입니다."));
        Host.clickDialogButton("확인");

        // this phone already has taken03
        checkId(join, "second03", "사용 가능한 아이디입니다.");
        form(join, "홍길동", "abc1234", "abc1234", "hong@example.com");
        // second03 passed its own check, so the refusal comes only from the submit.
        Host.click(join, R.id.joinButtonSubmit);
        String text = Host.dialogText();
        assertTrue(text, text.contains("회원가입 실패") && text.contains("이미 가입한 아이디가 존재합니다."));
    }
}
