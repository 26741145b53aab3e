/*
 * Covers the terms screen, started with PLATFORM K, which returns its choices as string flags. For
 * a certified phone whose terms are not yet agreed, the terms load and show checkboxes: agree is
 * enabled only while both the service and information boxes are checked, and the all box follows
 * the other boxes. The result carries 1 or 0 for each box plus the platform. For a member who has
 * already agreed, the screen returns RESULT_OK at once.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terms. */
@RunWith(RobolectricTestRunner.class)
public class ClauseTest {

    private ClauseActivity clause() {
        Intent intent = new Intent(Host.app(), ClauseActivity.class).putExtra("PLATFORM", "K");
        // setup runs create, start and resume, so the screen goes as far as if it had been shown.
        return Robolectric.buildActivity(ClauseActivity.class, intent).setup().get();
    }

    private ClauseActivity shownClause() throws Exception {
        ClauseActivity clause = clause();
        // The terms load asynchronously, and the agree button being present marks the loaded
        // layout.
        Host.until(() -> clause.findViewById(R.id.clauseButtonAgree) != null);
        return clause;
    }

    @Test
    public void requiredBoxesGateTheAgreement() throws Exception {
        new Host();
        Host.certified("01044440001");
        ClauseActivity clause = shownClause();
        assertTrue(Host.texts(clause.getWindow().getDecorView()).contains("제1조 (목적)"));
        Button agree = Host.view(clause, R.id.clauseButtonAgree);
        assertTrue(!agree.isEnabled());
        // Service alone is not enough. Agree enables only once the information box is also
        // checked.
        Host.click(clause, R.id.clauseCheckService);
        assertTrue(!agree.isEnabled());
        Host.click(clause, R.id.clauseCheckInformation);
        assertTrue(agree.isEnabled());

        Host.click(clause, R.id.clauseButtonAgree);
        Intent result = shadowOf(clause).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(clause).getResultCode());
        assertEquals("1", result.getStringExtra("service_yn"));
        assertEquals("1", result.getStringExtra("info_yn"));
        // The optional box was left unchecked, so mail_yn is 0.
        assertEquals("0", result.getStringExtra("mail_yn"));
        assertEquals("K", result.getStringExtra("PLATFORM"));
    }

    @Test
    public void allBoxChecksEveryBoxAndFollowsThem() throws Exception {
        new Host();
        Host.certified("01044440002");
        ClauseActivity clause = shownClause();
        Host.click(clause, R.id.clauseCheckAll);
        assertTrue(Host.<CheckBox>view(clause, R.id.clauseCheckService).isChecked()
                && Host.<CheckBox>view(clause, R.id.clauseCheckInformation).isChecked()
                && Host.<CheckBox>view(clause, R.id.clauseCheckEvent).isChecked());
        // Unchecking one box clears the all box, and checking it again brings the all box back.
        // Unchecking the all box clears every box, which disables agree.
        Host.click(clause, R.id.clauseCheckEvent);
        assertTrue(!Host.<CheckBox>view(clause, R.id.clauseCheckAll).isChecked());
        Host.click(clause, R.id.clauseCheckEvent);
        assertTrue(Host.<CheckBox>view(clause, R.id.clauseCheckAll).isChecked());
        Host.click(clause, R.id.clauseCheckAll);
        assertTrue(!Host.<Button>view(clause, R.id.clauseButtonAgree).isEnabled());
    }

    @Test
    public void cancelAndBackReturnCanceled() throws Exception {
        new Host();
        Host.certified("01044440003");
        ClauseActivity clause = shownClause();
        Host.click(clause, R.id.clauseButtonCancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clause).getResultCode());
        assertTrue(clause.isFinishing());
        // A second screen is built because the first has finished. Its back button closes it as
        // well.
        ClauseActivity again = shownClause();
        Host.click(again, R.id.clause_back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreedTermsReturnAtOnce() throws Exception {
        new Host();
        // This member has already agreed, so the screen finishes on its own with RESULT_OK and
        // passes the platform back.
        Host.member("01044440004", "kim04", "pass1234");
        ClauseActivity clause = clause();
        Host.until(clause::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clause).getResultCode());
        assertEquals("K", shadowOf(clause).getResultIntent().getStringExtra("PLATFORM"));
    }
}
