/*
 * Tests the main screen a member reaches by auto login: the master lists put in SingletonAndData,
 * the feed's first page and its order, the bottom tabs and drawer entries that filter it, the
 * autocomplete for typed categories and plain text search, paging on scroll and refresh, items
 * opening their views, the My toggle with its counts, and the web content screen. Every count it
 * waits for, such as 20 rows on the first page or 13 of one type, comes from the reset backend's
 * data. Most checks go through feed, which runs the main looper until the list holds exactly the
 * expected count, so a wrong filter shows up as a timeout rather than a mismatch.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import evvatro.common.DataFolder.SingletonAndData;
import evvatro.common.Utility.AutoFirstCompleteTextView;
import evvatro.wiseon.Bean.DisclosureBean;

/** The main feed, its drawer and the web view. */
@RunWith(RobolectricTestRunner.class)
public class MainFeedTest {

    /**
     * Reads the rows straight from the adapter, whether or not the list has laid them out.
     */
    private static List<DisclosureBean> rows(ListView list) {
        List<DisclosureBean> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((DisclosureBean) adapter.getItem(i));
        }
        return rows;
    }

    /** Waits until the feed shows count rows. */
    private static List<DisclosureBean> feed(WISEOnMainActivity main, int count) throws Exception {
        // Waits for an exact count, so feed(main, 0) waits for an empty list; the extra idle lets
        // callbacks posted with the last answer run before the rows are read.
        ListView list = Host.view(main, R.id.disclosureList);
        Host.until(() -> list.getAdapter().getCount() == count);
        Host.idle();
        return rows(list);
    }

    /** The type spinner on a category, the text typed; returns the autocomplete entries. */
    private static List<String> suggest(WISEOnMainActivity main, int category, String typed) {
        // The spinner tells its listener only on layout, so frames runs the clock past the next
        // layout before the text is typed.
        Host.<Spinner>view(main, R.id.disclosureType).setSelection(category);
        Host.frames();
        AutoFirstCompleteTextView search = Host.view(main, R.id.disclosureSearch);
        search.setText(typed);
        List<String> entries = new ArrayList<>();
        // Reads the adapter's filtered entries rather than the popup; a null adapter gives an
        // empty list.
        if (search.getAdapter() != null) {
            for (int i = 0; i < search.getAdapter().getCount(); i++) {
                entries.add(search.getAdapter().getItem(i).toString());
            }
        }
        return entries;
    }

    /** Picks an autocomplete entry as a tap on it does. */
    private static void pick(WISEOnMainActivity main, String entry) {
        // The click listener gets no view and position 0, so the entry it acts on is the text set
        // just before.
        AutoFirstCompleteTextView search = Host.view(main, R.id.disclosureSearch);
        search.setText(entry);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void loginLoadsTheMastersThenTheFirstPage() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770001");
        SingletonAndData data = SingletonAndData.getInstance();
        // Every master list must be in the singleton before the first page is asked for.
        for (String key : new String[] {"KEY_COMPANY", "KEY_SECTOR", "KEY_BROKERAGE", "KEY_DISCLOSURE", "KEY_MESSAGE",
                "AUTO_FIRST_COMPANY", "AUTO_FIRST_SECTOR", "AUTO_FIRST_BROKERAGE"}) {
            assertNotNull(key, data.get(key));
        }
        assertEquals("a row by name and by code for each of 13 sectors", 26, ((String[][]) data.get("AUTO_FIRST_SECTOR")).length);
        assertEquals("rows by Korean name, English name and code for each of 5 brokerages", 15, ((String[][]) data.get("AUTO_FIRST_BROKERAGE")).length);
        List<DisclosureBean> page = feed(main, 20);
        // Each seq is smaller than the one above it, so the page starts with the newest row.
        for (int i = 1; i < page.size(); i++) {
            assertTrue("newest first", Long.parseLong(page.get(i - 1).getseq()) > Long.parseLong(page.get(i).getseq()));
        }
    }

    @Test
    public void bottomTabsFilterTheFeed() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770002");
        // Each type tab gives 13 rows of that type only, and the all tab brings back the full
        // first page of 20.
        Host.click(main, R.id.imgBtnDisclosure);
        for (DisclosureBean row : feed(main, 13)) {
            assertEquals("공", row.getTYP());
        }
        Host.click(main, R.id.imgBtnMessage);
        for (DisclosureBean row : feed(main, 13)) {
            assertEquals("메", row.getTYP());
        }
        Host.click(main, R.id.imgBtnAll);
        feed(main, 20);
    }

    @Test
    public void searchByTypedCategoryAndByText() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770003");

        // Category 1 matches typed initial consonants, ㄱ and ㄴ, against 가나전자; picking it gives 4
        // rows.
        assertEquals(List.of("가나전자(000010)"), suggest(main, 1, "ㄱㄴ"));
        pick(main, "가나전자(000010)");
        feed(main, 4);

        assertEquals(List.of("반도체(G4510)"), suggest(main, 2, "반도"));
        pick(main, "반도체(G4510)");
        feed(main, 3);

        // Category 3 matches English names, so HAN gives two brokerages, each shown by its Korean
        // name and code.
        assertEquals(List.of("한빛증권(B01)", "하늘증권(B04)"), suggest(main, 3, "HAN"));
        pick(main, "한빛증권(B01)");
        feed(main, 3);

        // Category 0 either gives no entries or never shows the popup.
        assertTrue("no suggestions for 전체", suggest(main, 0, "ㄱ").isEmpty() || !Host.<AutoFirstCompleteTextView>view(main, R.id.disclosureSearch).isPopupShowing());
        Host.<TextView>view(main, R.id.disclosureSearch).setText("유상증자");
        // The search key on the keyboard searches the typed text over the rows; one row holds
        // 유상증자결정.
        Host.<TextView>view(main, R.id.disclosureSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("유상증자결정", feed(main, 1).get(0).getCOMMENT());
    }

    @Test
    public void suggestionsMergeRowsOfOneNameAndTheKeyIsCutOnlyForTypedCategories() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770004");
        // "B" fits every brokerage code and two English names: one entry per brokerage
        assertEquals(5, suggest(main, 3, "B").size());

        // a label typed under 전체 is searched as text, so nothing fits
        suggest(main, 0, "");
        // The same label that picks a company under category 1 matches no row here.
        Host.<TextView>view(main, R.id.disclosureSearch).setText("가나전자(000010)");
        Host.<TextView>view(main, R.id.disclosureSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        feed(main, 0);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770005");
        ListView list = Host.view(main, R.id.disclosureList);

        // first 0 plus 20 visible equals the 20 loaded, but nothing is scrolled off, so no page is
        // asked for.
        main.onScroll(list, 0, 20, 20);
        Host.idle();
        assertEquals("no paging while the whole list fits", 20, feed(main, 20).size());

        // first 15 plus 5 visible reaches the end with rows scrolled off, so the next page comes:
        // 26 rows, the 6 new ones older than row 19.
        main.onScroll(list, 15, 5, 20);
        List<DisclosureBean> rows = feed(main, 26);
        assertTrue(Long.parseLong(rows.get(20).getseq()) < Long.parseLong(rows.get(19).getseq()));

        // Refresh drops the appended rows and loads the first page again.
        main.onRefresh();
        feed(main, 20);
    }

    @Test
    public void itemOpensTheViewOfItsType() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770006");
        ListView list = Host.view(main, R.id.disclosureList);
        List<DisclosureBean> rows = feed(main, 20);
        for (String type : new String[] {"공", "메"}) {
            // Finds the first row of each type among the 20.
            int position = 0;
            while (!rows.get(position).getTYP().equals(type)) {
                position++;
            }
            // getNextStartedActivityForResult takes the intent off the queue, so the second pass
            // reads only the second start: request code 501 for a disclosure, 502 for a message.
            list.performItemClick(null, position, 0);
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(type.equals("공") ? DisclosureViewActivity.class.getName() : MessageViewActivity.class.getName(),
                    next.intent.getComponent().getClassName());
            assertEquals(type.equals("공") ? 501 : 502, next.requestCode);
            assertEquals(rows.get(position).getREF_ID(), next.intent.getStringExtra("REF_ID"));
            assertEquals("MAIN", next.intent.getStringExtra("PARENT"));
        }
    }

    @Test
    public void myToggleReloadsTheUsersFeedAndCounts() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770007");
        // The company is added on the backend before the toggle, so the My feed has rows.
        Host.call("SetMyCompany", "tel_no", Host.enc("01077770007"), "cmp_cd", "000010", "flag", "I");

        // The drawer header toggle also sets the toolbar toggle and the title.
        Host.click(main, R.id.navigation_header_toggle);
        assertTrue(Host.<ToggleButton>view(main, R.id.toolbarToggleMy).isChecked());
        for (DisclosureBean row : feed(main, 3)) {
            assertEquals("가나전자", row.getTITLE());
        }
        TextView total = Host.view(main, R.id.navigationTextTotal);
        // The drawer's total is 1 under My and 4 again after the toggle is turned back off.
        Host.until(() -> total.getText().toString().equals("1"));
        assertEquals("홍길동님", Host.<TextView>view(main, R.id.navigationTextUserName).getText().toString());
        assertEquals("My WiseON", Host.<TextView>view(main, R.id.navigation_header_title).getText().toString());

        Host.click(main, R.id.navigation_header_toggle);
        feed(main, 20);
        Host.until(() -> total.getText().toString().equals("4"));
        assertEquals("2", Host.<TextView>view(main, R.id.navigationTextDisclosure).getText().toString());
    }

    @Test
    public void drawerEntriesSwitchTheTabOrOpenTheirScreens() throws Exception {
        Host host = new Host();
        WISEOnMainActivity main = host.mainScreen("01077770008");
        DrawerLayout drawer = Host.view(main, R.id.drawerLayout);

        // The message entry switches the tab like the bottom button; the others start screens
        // without a request code, so getNextStartedActivity reads them.
        Host.click(main, R.id.navigationLayoutMessage);
        for (DisclosureBean row : feed(main, 13)) {
            assertEquals("메", row.getTYP());
        }
        Host.click(main, R.id.navigationCabinet);
        assertEquals(CabinetListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Host.click(main, R.id.navigationBoard);
        assertEquals(BoardListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Host.click(main, R.id.navigationCompanyInfo);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("COMPANY", web.getStringExtra("VIEW_TYPE"));

        // Opens without animation; the close click animates, so each pass moves the clock 50 ms
        // and calls computeScroll to step the drawer, for at most 20 passes.
        drawer.openDrawer(Gravity.START, false);
        Host.click(main, R.id.navigationTextClose);
        for (int frame = 0; frame < 20 && drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(!drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void webViewShowsItsTitleAndLoadsTheUrl() throws Exception {
        new Host();
        // Built outside Host's stack; the title comes from VIEW_TYPE and the page from WEB_URL.
        Intent intent = new Intent(Host.app(), ViewWebContentsActivity.class)
                .putExtra("WEB_URL", "http://dart.example/report?rcp_no=1").putExtra("VIEW_TYPE", "DART");
        ViewWebContentsActivity web = Robolectric.buildActivity(ViewWebContentsActivity.class, intent).setup().get();
        assertEquals("DART 공시원문", Host.<TextView>view(web, R.id.view_web_title).getText().toString());
        assertEquals("http://dart.example/report?rcp_no=1", shadowOf((android.webkit.WebView) Host.view(web, R.id.viewWebView)).getLastLoadedUrl());
        // The back button finishes the screen.
        Host.click(web, R.id.view_web_back);
        assertTrue(web.isFinishing());

        // The same intent with only VIEW_TYPE changed gives the company title.
        intent.putExtra("VIEW_TYPE", "COMPANY");
        web = Robolectric.buildActivity(ViewWebContentsActivity.class, intent).setup().get();
        assertEquals("기업정보", Host.<TextView>view(web, R.id.view_web_title).getText().toString());
    }
}
