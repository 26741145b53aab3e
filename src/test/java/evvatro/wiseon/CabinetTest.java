package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import evvatro.wiseon.Bean.DisclosureBean;

/** The disclosure and message views and the cabinet. */
@RunWith(RobolectricTestRunner.class)
public class CabinetTest {

    /**
     * Each test uses this phone. Every direct server call sends it encoded with Host.enc.
     */
    private static final String PHONE = "01088880001";

    /** The feed's rows of one type, newest first, as the server lists them. */
    private static JSONArray feed(String type) throws Exception {
        // Types are used as the cabinet test shows: rows of type 1 are disclosures and rows of
        // type 2 are messages.
        return Host.call("GetMainList", "tel_no", Host.enc(PHONE), "i_qrytype", type, "i_limit", "20").getJSONArray("data");
    }

    private static String text(android.app.Activity activity, int id) {
        return Host.<TextView>view(activity, id).getText().toString();
    }

    private static void save(String refId) throws Exception {
        Host.call("SetUsrCabinet", "tel_no", Host.enc(PHONE), "ref_id", refId, "flag", "I");
    }

    /**
     * Counts the cabinet rows as the server stores them, apart from what any screen shows.
     */
    private static int saved() {
        return Host.call("GetUsrCabinet", "tel_no", Host.enc(PHONE)).optJSONArray("data").length();
    }

    /**
     * Opens the cabinet and waits for exactly the given row count, which has to match what was
     * saved beforehand for the wait to succeed.
     */
    private CabinetListActivity cabinet(Host host, int rows) throws Exception {
        CabinetListActivity cabinet = host.begin(CabinetListActivity.class, new Intent(Host.app(), CabinetListActivity.class));
        ListView list = Host.view(cabinet, R.id.cabinetList);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return cabinet;
    }

    /**
     * Disclosure rows and message rows have different layouts, so the checkbox is looked up under
     * one id and then the other.
     */
    private static CheckBox rowCheck(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        CheckBox check = row.findViewById(R.id.disclosureCheckItem);
        return check != null ? check : row.findViewById(R.id.messageCheckItem);
    }

    @Test
    public void disclosureFromTheFeedShowsItsDetailsAndSavesToTheCabinet() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen(PHONE);
        ListView list = Host.feedLoaded(main);
        int position = 0;
        // Walks the feed to the quarterly report row that the detail values below belong to.
        while (!((DisclosureBean) list.getAdapter().getItem(position)).getCOMMENT().equals("분기보고서 (2026.09)")) {
            position++;
        }
        list.performItemClick(null, position, 0);
        DisclosureViewActivity view = host.open(DisclosureViewActivity.class);
        Host.until(() -> text(view, R.id.viewDisclosureTextCompany).equals("가나전자"));
        assertEquals("분기보고서 (2026.09)", text(view, R.id.viewDisclosureTextTitle));
        // Time shows as the date and 09:10 on two lines.
        assertTrue(text(view, R.id.viewDisclosureTextTime).matches("\\d{4}-\\d\\d-\\d\\d\n09:10"));
        assertEquals("전자장비", text(view, R.id.viewDisclosureTextSector));
        // Market cap is shown with a thousands separator and a unit suffix.
        assertEquals("352,100억원", text(view, R.id.viewDisclosureTextMarketCap));
        // The body WebView loads a report URL built from the row's REF_ID with typ=A.
        String refId = ((DisclosureBean) list.getAdapter().getItem(position)).getREF_ID();
        assertEquals("http://disclosure.example/report/view?rcp_no=" + refId + "&typ=A",
                shadowOf((WebView) Host.view(view, R.id.viewDisclosureTextBody)).getLastLoadedUrl());

        // Both link buttons start another activity with the VIEW_TYPE and WEB_URL extras. The
        // company link ends with the company code.
        Host.click(view, R.id.viewDisclosureButtonDart);
        Intent web = shadowOf(view).getNextStartedActivity();
        assertEquals("DART", web.getStringExtra("VIEW_TYPE"));
        assertEquals("http://dart.example/report?rcp_no=" + refId, web.getStringExtra("WEB_URL"));
        Host.click(view, R.id.viewDisclosureButtonCompany);
        assertTrue(shadowOf(view).getNextStartedActivity().getStringExtra("WEB_URL").endsWith("CMP_CD=000010"));

        // Saving shows the cart menu and adds exactly one cabinet row on the server. The cart
        // button then returns to the main screen, which goes on to open the cabinet.
        Host.click(view, R.id.viewDisclosureHeaderSave);
        View cart = Host.view(view, R.id.viewDisclosureCartMenu);
        Host.until(() -> cart.getVisibility() == View.VISIBLE);
        assertEquals(1, saved());
        Host.click(view, R.id.viewDisclosureButtonCart);
        assertEquals(main, host.settle());
        host.open(CabinetListActivity.class);
    }

    @Test
    public void messageShowsItsDetailsAndAnUntitledOneSaysSo() throws Exception {
        Host host = new Host();
        Host.certified(PHONE);
        JSONArray messages = feed("2");
        // Checks only the first message and any message with no title, and skips titled messages
        // after the first.
        for (int i = 0; i < messages.length(); i++) {
            if (!messages.getJSONObject(i).isNull("TITLE") && i > 0) {
                continue;
            }
            Intent intent = new Intent(Host.app(), MessageViewActivity.class)
                    .putExtra("PARENT", "MAIN").putExtra("REF_ID", messages.getJSONObject(i).getString("REF_ID"));
            MessageViewActivity view = host.begin(MessageViewActivity.class, intent);
            Host.until(() -> !text(view, R.id.viewMessageTextAuthor).isEmpty());
            // A null TITLE in the feed is shown as the no-title text, not as an empty string or
            // the word null.
            String title = messages.getJSONObject(i).isNull("TITLE") ? "제목없음" : messages.getJSONObject(i).getString("TITLE");
            assertEquals(title, text(view, R.id.viewMessageTextTitle));
            assertEquals(messages.getJSONObject(i).getString("SOURCE"), text(view, R.id.viewMessageTextAuthor));
            assertEquals(messages.getJSONObject(i).getString("COMMENT"), text(view, R.id.viewMessageTextComment));
            assertTrue(text(view, R.id.viewMessageTextTime).contains("\n"));
            assertTrue(!text(view, R.id.viewMessageTextBody).isEmpty());

            Host.click(view, R.id.viewMessageHeaderSave);
            View cart = Host.view(view, R.id.viewMessageCartMenu);
            Host.until(() -> cart.getVisibility() == View.VISIBLE);
            Host.click(view, R.id.viewMessageButtonCart);
            // Leaving through the cart button ends the message screen with result code 1.
            // RESULT_OK is -1, so this is a code of its own.
            assertEquals(1, shadowOf(view).getResultCode());
        }
    }

    @Test
    public void cabinetListsWhatWasSavedAndItsTabsFilterByType() throws Exception {
        Host host = new Host();
        Host.certified(PHONE);
        // Saved in the order disclosure, message, disclosure. The cabinet lists the last saved
        // item first, so item 0 is the second disclosure.
        save(feed("1").getJSONObject(0).getString("REF_ID"));
        save(feed("2").getJSONObject(0).getString("REF_ID"));
        save(feed("1").getJSONObject(1).getString("REF_ID"));
        CabinetListActivity cabinet = cabinet(host, 3);
        ListView list = Host.view(cabinet, R.id.cabinetList);
        assertEquals(feed("1").getJSONObject(1).getString("REF_ID"), ((DisclosureBean) list.getAdapter().getItem(0)).getREF_ID());

        // Counts are checked without waiting, so a tab change is expected to filter at once: 2
        // disclosures, 1 message with TYP 메, then all 3.
        Host.click(cabinet, R.id.imgCabinetBtnDisclosure);
        assertEquals(2, list.getAdapter().getCount());
        Host.click(cabinet, R.id.imgCabinetBtnMessage);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("메", ((DisclosureBean) list.getAdapter().getItem(0)).getTYP());
        Host.click(cabinet, R.id.imgCabinetBtnAll);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void rowsDeletedUnderATabLeaveTheOtherTabsToo() throws Exception {
        Host host = new Host();
        Host.certified(PHONE);
        // Three disclosures and one message are saved. Under the disclosure tab, one row is
        // deleted through edit mode and another from its detail screen.
        for (int i = 0; i < 3; i++) {
            save(feed("1").getJSONObject(i).getString("REF_ID"));
        }
        save(feed("2").getJSONObject(0).getString("REF_ID"));
        CabinetListActivity cabinet = cabinet(host, 4);
        ListView list = Host.view(cabinet, R.id.cabinetList);
        Host.click(cabinet, R.id.imgCabinetBtnDisclosure);

        Host.click(cabinet, R.id.cabinet_list_button_edit);
        rowCheck(list, 0).performClick();
        Host.click(cabinet, R.id.cabinet_list_button_delete);
        Host.clickDialogButton("확인");
        View edit = Host.view(cabinet, R.id.cabinet_list_layout_top_edit);
        // Edit mode closes once the delete has finished.
        Host.until(() -> edit.getVisibility() == View.GONE);

        list.performItemClick(null, 0, 0);
        DisclosureViewActivity view = host.open(DisclosureViewActivity.class);
        Host.click(view, R.id.viewDisclosureHeaderSave);
        Host.clickDialogButton("확인");
        host.settle();
        // One disclosure is left in the tab. The all tab shows it with the message as 2 rows, so
        // deletes made under a filter also reached the full list.
        assertEquals(1, list.getAdapter().getCount());
        Host.click(cabinet, R.id.imgCabinetBtnAll);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void editModeSelectsAndDeletesTheCheckedRows() throws Exception {
        Host host = new Host();
        Host.certified(PHONE);
        for (int i = 0; i < 3; i++) {
            save(feed("0").getJSONObject(i).getString("REF_ID"));
        }
        CabinetListActivity cabinet = cabinet(host, 3);
        ListView list = Host.view(cabinet, R.id.cabinetList);
        View edit = Host.view(cabinet, R.id.cabinet_list_layout_top_edit);
        CheckBox all = Host.view(cabinet, R.id.cabinet_list_button_selectall);

        // A long press enters edit mode and shows the row checkboxes. Back then leaves edit mode
        // instead of closing the screen.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.VISIBLE, rowCheck(list, 0).getVisibility());
        cabinet.onBackPressed();
        assertEquals(View.GONE, edit.getVisibility());
        assertTrue(!cabinet.isFinishing());

        Host.click(cabinet, R.id.cabinet_list_button_edit);
        // Select-all checks every row, and unchecking any single row clears select-all.
        Host.click(cabinet, R.id.cabinet_list_button_selectall);
        assertTrue(rowCheck(list, 0).isChecked() && rowCheck(list, 2).isChecked());
        rowCheck(list, 1).performClick();
        assertTrue("one unchecked row clears select-all", !all.isChecked());

        // After confirmation, the two checked rows leave the list at once and the server, leaving
        // 1.
        Host.click(cabinet, R.id.cabinet_list_button_delete);
        assertTrue(Host.dialogText().contains("삭제하시겠습니까?"));
        Host.clickDialogButton("확인");
        assertEquals(1, list.getAdapter().getCount());
        Host.until(() -> edit.getVisibility() == View.GONE);
        assertEquals(1, saved());
    }

    @Test
    public void editModeStaysUntilEveryDeleteIsConfirmed() throws Exception {
        Host host = new Host();
        Host.certified(PHONE);
        String gone = feed("0").getJSONObject(0).getString("REF_ID");
        save(gone);
        save(feed("0").getJSONObject(1).getString("REF_ID"));
        CabinetListActivity cabinet = cabinet(host, 2);
        // Removes one entry on the server after the screen has loaded, so one of the two rows
        // deleted from the UI is already gone.
        Host.call("SetUsrCabinet", "tel_no", Host.enc(PHONE), "ref_id", gone, "flag", "D");

        Host.click(cabinet, R.id.cabinet_list_button_edit);
        Host.click(cabinet, R.id.cabinet_list_button_selectall);
        Host.click(cabinet, R.id.cabinet_list_button_delete);
        Host.clickDialogButton("확인");
        Host.until(() -> saved() == 0);
        // Runs about 200 ms (20 times 10 ms) of background work and main looper tasks, so late
        // callbacks arrive before edit mode is checked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            Host.idle();
        }
        // The server cabinet is empty, but edit mode is expected to stay open because not every
        // delete was confirmed.
        assertEquals(View.VISIBLE, Host.view(cabinet, R.id.cabinet_list_layout_top_edit).getVisibility());
    }

    @Test
    public void itemDeletedInItsViewLeavesTheCabinet() throws Exception {
        Host host = new Host();
        Host.certified(PHONE);
        save(feed("2").getJSONObject(0).getString("REF_ID"));
        save(feed("1").getJSONObject(0).getString("REF_ID"));
        CabinetListActivity cabinet = cabinet(host, 2);
        ListView list = Host.view(cabinet, R.id.cabinetList);

        // Position 0 is the disclosure, since it was saved last. Opened from the cabinet, its
        // header reads as a cabinet disclosure and its save button reads delete.
        list.performItemClick(null, 0, 0);
        DisclosureViewActivity view = host.open(DisclosureViewActivity.class);
        assertEquals("보관함 공시", text(view, R.id.viewDisclosureHeaderTitle));
        assertEquals("삭제", text(view, R.id.viewDisclosureHeaderSave));
        Host.click(view, R.id.viewDisclosureHeaderSave);
        Host.clickDialogButton("확인");
        // Deleting returns to the cabinet with one row less, leaving the message, and a toast
        // confirms the delete.
        assertEquals(cabinet, host.settle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("메", ((DisclosureBean) list.getAdapter().getItem(0)).getTYP());
        Host.until(() -> "보관함에서 삭제되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
