/*
 * Robolectric tests that drive the settings screens the way a user would and then check the result
 * twice: once on screen, and once by asking the server directly through server(...) with the same
 * tel_no the app uses. Most tests begin with settings(), which opens the main screen for PHONE and
 * enters SettingMainActivity from the drawer. They also seed server data with mine() before
 * opening a list screen. The screens save in the background, so checks after a click usually poll
 * with Host.until instead of asserting at once. host.open and host.settle move between the
 * activities as they start and finish.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import evvatro.common.Utility.MinMaxNumberPicker;
import evvatro.wiseon.Bean.MastersBean;
import evvatro.wiseon.Bean.UserDataBean;

/** The settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Phone number that settings() signs in with. Because server() always sends it as tel_no,
     * direct server reads and writes touch the same user the app shows.
     */
    private static final String PHONE = "01012120001";

    /**
     * Sends tel_no with PHONE passed through Host.enc first, followed by the caller's arguments in
     * their given order, so params must come as name/value pairs. For example,
     * server("ListCompany", "my_flag", "1", "cmp_cd_name", "") sends six strings, and
     * server("GetPushInfo") sends only the two tel_no entries.
     */
    private static JSONObject server(String name, String... params) {
        // Two extra slots hold the tel_no name and its value ahead of the caller's pairs.
        String[] all = new String[params.length + 2];
        all[0] = "tel_no";
        all[1] = Host.enc(PHONE);
        // Caller's pairs start at index 2, right after the tel_no pair.
        System.arraycopy(params, 0, all, 2, params.length);
        return Host.call(name, all);
    }

    /**
     * Host.view's type parameter is fixed to TextView here, so any text view id works and its text
     * comes back as a String.
     */
    private static String text(Activity activity, int id) {
        return Host.<TextView>view(activity, id).getText().toString();
    }

    /** The settings screen opened from the drawer, with the push settings loaded. */
    private SettingMainActivity settings(Host host) throws Exception {
        WISEOnMainActivity main = host.mainScreen(PHONE);
        Host.click(main, R.id.navigationSetting);
        SettingMainActivity settings = host.open(SettingMainActivity.class);
        View time = Host.view(settings, R.id.setting_main_time);
        // The returned screen must show the loaded push settings before a test touches it. Waiting
        // until the time row has a click listener is how this helper decides that loading has
        // finished.
        Host.until(time::hasOnClickListeners);
        return settings;
    }

    /**
     * Reads getcode() from every adapter item in adapter order, so tests can compare both
     * membership and sort order. Every item is cast to MastersBean.
     */
    private static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((MastersBean) list.getAdapter().getItem(i)).getcode());
        }
        return codes;
    }

    /**
     * Registers one code for PHONE directly on the server with flag "I", skipping the UI.
     */
    private static void mine(String name, String param, String code) throws Exception {
        server(name, param, code, "flag", "I");
        // Pauses between successive registrations. The company test expects three registrations
        // made as 000030, 000080, 000010 to be listed as 000010, 000080, 000030.
        Thread.sleep(3);
    }

    @Test
    public void settingsLoadThePushSettingsAndSaveTheAlarmToggleAndTheWindow() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        assertEquals("1.0.0", text(settings, R.id.setting_main_version));
        ToggleButton alarm = Host.view(settings, R.id.setting_main_toggle_alarm);
        assertTrue(alarm.isChecked());
        assertTrue(Host.view(settings, R.id.setting_main_time).isEnabled());

        // Turning the alarm off disables the time row at once, before the save reaches the server.
        // PUSH_YN is then polled until it reads "0", and turning the alarm on again restores "1".
        Host.click(settings, R.id.setting_main_toggle_alarm);
        assertTrue(!Host.view(settings, R.id.setting_main_time).isEnabled());
        Host.until(() -> "0".equals(optPush("PUSH_YN")));
        Host.click(settings, R.id.setting_main_toggle_alarm);
        Host.until(() -> "1".equals(optPush("PUSH_YN")));

        Host.click(settings, R.id.setting_main_time);
        Dialog picker = Host.dialog();
        MinMaxNumberPicker hourS = picker.findViewById(R.id.setting_main_picker_hour_s);
        MinMaxNumberPicker minuteS = picker.findViewById(R.id.setting_main_picker_minute_s);
        MinMaxNumberPicker hourE = picker.findViewById(R.id.setting_main_picker_hour_e);
        // The picker opens with the loaded start hour, 8, and limits hours to 23 and minutes to
        // 59.
        assertEquals(8, hourS.getValue());
        assertEquals(23, hourS.getMaxValue());
        assertEquals(59, minuteS.getMaxValue());
        // Start hour 20 makes the start equal to the saved end, so submit shows the invalid-time
        // toast and the dialog stays open.
        hourS.setValue(20);
        picker.findViewById(R.id.setting_main_picker_submit).performClick();
        assertEquals("올바른 시각을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue("equal times are refused", picker.isShowing());
        // 09:30 to 18:00 is accepted. The dialog closes, the screen shows the hour zero-padded as
        // "09", and the server later stores "09:30" and "18:00".
        hourS.setValue(9);
        minuteS.setValue(30);
        hourE.setValue(18);
        picker.findViewById(R.id.setting_main_picker_submit).performClick();
        assertTrue(!picker.isShowing());
        assertEquals("09", text(settings, R.id.setting_main_hour_s));
        Host.until(() -> "09:30".equals(optPush("PUSH_START_TM")) && "18:00".equals(optPush("PUSH_END_TM")));
    }

    /**
     * Makes a fresh GetPushInfo call on every use, so it can sit inside Host.until polls. A
     * missing key reads as "" through optString.
     */
    private static String optPush(String key) {
        return server("GetPushInfo").optJSONObject("data").optString(key);
    }

    @Test
    public void allTogglesAndTheIniSettingsPersist() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        // The all-companies toggle disables the company list button. The server keeps this flag as
        // "true"/"false", unlike PUSH_YN's "1"/"0".
        Host.click(settings, R.id.setting_main_toggle_company);
        View companyButton = Host.view(settings, R.id.setting_main_button_company);
        Host.until(() -> !companyButton.isEnabled());
        assertEquals("true", optPush("ALL_CMP_YN"));
        Host.click(settings, R.id.setting_main_toggle_sector);
        Host.until(() -> "true".equals(optPush("ALL_SEC_YN")));
        // A second click flips the sector flag back, which shows that each toggle click is saved
        // and not only the first.
        Host.click(settings, R.id.setting_main_toggle_sector);
        Host.until(() -> "false".equals(optPush("ALL_SEC_YN")));

        // The vibrate radio and the auto-login toggle are stored locally. A fresh UserDataBean
        // rereads them, giving alarm type "V" and auto-login off.
        Host.click(settings, R.id.setting_main_alarm_vibrate);
        Host.click(settings, R.id.setting_main_toggle_autologin);
        UserDataBean ini = new UserDataBean(Host.app());
        assertEquals("V", ini.get_ini_alarm_type());
        assertTrue(!ini.get_ini_login_auto());

        // Back closes the screen with RESULT_CANCELED and the extra Param set to "CLOSE".
        Host.click(settings, R.id.setting_main_back);
        assertEquals("CLOSE", shadowOf(settings).getResultIntent().getStringExtra("Param"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

        // After returning to the main screen and reopening settings, the radio and the toggle come
        // back from local storage. The company button is disabled again only once the push
        // settings reload, hence the poll.
        host.settle();
        Host.click(host.top(), R.id.navigationSetting);
        SettingMainActivity again = host.open(SettingMainActivity.class);
        assertTrue(Host.<RadioButton>view(again, R.id.setting_main_alarm_vibrate).isChecked());
        assertTrue(!Host.<ToggleButton>view(again, R.id.setting_main_toggle_autologin).isChecked());
        Host.until(() -> !Host.view(again, R.id.setting_main_button_company).isEnabled());
    }

    @Test
    public void togglesAndRadiosWorkWhenThePushSettingsFailed() throws Exception {
        Host host = new Host();
        UserDataBean user = new UserDataBean(Host.app());
        // This number is stored only locally, so loading the push settings fails with the
        // unauthorized-phone dialog.
        user.set_ini_phonenumber("01012120009");
        user.saveINI(Host.app());
        SettingMainActivity settings = host.begin(SettingMainActivity.class, new android.content.Intent(Host.app(), SettingMainActivity.class));
        assertTrue(Host.dialogText().contains("인증되지 않은 전화번호입니다."));
        // Even after that failure, the toggle can still be clicked and the none radio still writes
        // "N" locally.
        Host.click(settings, R.id.setting_main_toggle_company);
        Host.click(settings, R.id.setting_main_alarm_none);
        assertEquals("N", new UserDataBean(Host.app()).get_ini_alarm_type());
    }

    @Test
    public void myCompaniesListSortDeleteAndReloadAfterTheAddScreen() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        // Three registrations, in the order 030, 080, 010.
        mine("SetMyCompany", "cmp_cd", "000030");
        mine("SetMyCompany", "cmp_cd", "000080");
        mine("SetMyCompany", "cmp_cd", "000010");
        Host.click(settings, R.id.setting_main_button_company);
        SettingMastersActivity masters = host.open(SettingMastersActivity.class);
        assertEquals("내 기업", text(masters, R.id.setting_masters_text_title));
        ListView list = Host.view(masters, R.id.setting_masters_list);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Listed in reverse order of the mine() calls.
        assertEquals(List.of("000010", "000080", "000030"), codes(list));
        assertEquals("가나전자", ((MastersBean) list.getAdapter().getItem(0)).getname());

        // Sorting by name leaves this order unchanged, while sorting by code gives ascending
        // codes.
        Host.click(masters, R.id.setting_masters_sort_name);
        assertEquals(List.of("000010", "000080", "000030"), codes(list));
        Host.click(masters, R.id.setting_masters_sort_code);
        assertEquals(List.of("000010", "000030", "000080"), codes(list));

        Host.click(masters, R.id.setting_masters_button_edit);
        // Select-all checks every row. Unchecking one row must clear the select-all box again.
        Host.click(masters, R.id.setting_masters_button_selectall);
        // After the code sort, position 1 is 000030. Its row view is built straight from the
        // adapter and its checkbox clicked, so 000030 is the one row left out of the deletion.
        list.getAdapter().getView(1, null, list).findViewById(R.id.masters_item_check_item).performClick();
        assertTrue(!Host.<CheckBox>view(masters, R.id.setting_masters_button_selectall).isChecked());
        Host.click(masters, R.id.setting_masters_button_delete);
        // The confirmation counts the two rows still checked, and confirming leaves only 000030
        // both on screen and on the server.
        assertTrue(Host.dialogText().contains("2개 기업을 삭제하시겠습니까?"));
        Host.clickDialogButton("삭제");
        assertEquals(List.of("000030"), codes(list));
        View edit = Host.view(masters, R.id.setting_masters_layout_top_edit);
        Host.until(() -> edit.getVisibility() == View.GONE);
        assertEquals(1, server("ListCompany", "my_flag", "1", "cmp_cd_name", "").getJSONArray("data").length());

        Host.click(masters, R.id.setting_masters_button_plus);
        SettingMastersAddActivity add = host.open(SettingMastersAddActivity.class);
        // A row is picked but never saved before going back. No registration toast should appear,
        // and the list still holds one company after returning.
        Host.<ListView>view(add, R.id.setting_masters_add_list).performItemClick(null, 0, 0);
        Host.click(add, R.id.setting_masters_add_back);
        assertTrue(add.isFinishing());
        assertTrue("nothing was saved", !"1개의 기업이 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        host.settle();
        Host.until(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void mySectorsListOnlyTheFirstLevel() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        // One registration carrying two levels joined by "|". Only the first level, G45, is
        // expected in the list.
        mine("SetMySector", "sec_cd", "G45|G4510");
        Host.click(settings, R.id.setting_main_button_sector);
        SettingMastersActivity masters = host.open(SettingMastersActivity.class);
        assertEquals("내 산업", text(masters, R.id.setting_masters_text_title));
        ListView list = Host.view(masters, R.id.setting_masters_list);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(List.of("G45"), codes(list));
    }

    @Test
    public void addScreenFiltersChecksIntoChipsAndSaves() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        Host.click(settings, R.id.setting_main_button_company);
        SettingMastersActivity masters = host.open(SettingMastersActivity.class);
        Host.click(masters, R.id.setting_masters_button_plus);
        SettingMastersAddActivity add = host.open(SettingMastersAddActivity.class);
        assertEquals("내 기업 추가", text(add, R.id.setting_masters_add_text_title));
        ListView list = Host.view(add, R.id.setting_masters_add_list);
        // With no search text, the add screen lists all 8 companies.
        assertEquals(8, list.getAdapter().getCount());

        // Typing filters the list down to the two matching codes. Each click on a row checks it
        // and adds a chip, and the save button appears once there are chips.
        Host.type(add, R.id.setting_masters_add_text_search, "전자");
        assertEquals(List.of("000010", "000080"), codes(list));
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        GridView chips = Host.view(add, R.id.setting_masters_add_added);
        assertEquals(2, chips.getAdapter().getCount());
        assertEquals(View.VISIBLE, Host.view(add, R.id.setting_masters_add_save).getVisibility());

        View chip = chips.getAdapter().getView(1, null, chips);
        // Closing chip 1 removes it and also unchecks the matching list item, so the chips and the
        // checks stay in step.
        chip.findViewById(R.id.setting_masters_add_added_close).performClick();
        assertEquals(1, chips.getAdapter().getCount());
        assertTrue(!((MastersBean) list.getAdapter().getItem(1)).getCheck());

        // Initial-consonant search through SoundSearcher narrows the list. Picking its first row
        // gives two chips again, and save registers both.
        Host.type(add, R.id.setting_masters_add_text_search, "ㅁㅂ");
        list.performItemClick(null, 0, 0);
        Host.click(add, R.id.setting_masters_add_save);
        Host.until(() -> "2개의 기업이 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray my = server("ListCompany", "my_flag", "1", "cmp_cd_name", "").getJSONArray("data");
        assertEquals(2, my.length());
        // Back on the masters screen, the list reloads from the server and shows the two saved
        // companies.
        host.settle();
        ListView myList = Host.view(masters, R.id.setting_masters_list);
        Host.until(() -> myList.getAdapter().getCount() == 2);
    }

    /**
     * Collects toggles from a two-level layout, where each child of section is a row LinearLayout
     * and each of that row's children is a ToggleButton. Only visible toggles are kept: the
     * receipt section has 2 rows yet yields 5 toggles.
     */
    private static List<ToggleButton> toggles(LinearLayout section) {
        List<ToggleButton> toggles = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) section.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ToggleButton toggle = (ToggleButton) row.getChildAt(j);
                if (toggle.getVisibility() == View.VISIBLE) {
                    toggles.add(toggle);
                }
            }
        }
        return toggles;
    }

    /**
     * Finds a toggle by its tag, which holds the brokerage code. If no toggle matches, the test
     * fails with that code as the message.
     */
    private static ToggleButton toggle(List<ToggleButton> toggles, String code) {
        for (ToggleButton toggle : toggles) {
            if (toggle.getTag().equals(code)) {
                return toggle;
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Counts the user's saved entries that the named list call returns with my_flag "1".
     */
    private static int myCount(String name) {
        return server(name, "my_flag", "1").optJSONArray("data").length();
    }

    @Test
    public void brokeragesShowTheUsersChoicesAndSaveEachChange() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        mine("SetMyBrokerage", "brk_cd", "B02");
        Host.click(settings, R.id.setting_main_button_brokerage);
        SettingBrokerageActivity brokerage = host.open(SettingBrokerageActivity.class);
        LinearLayout receipt = Host.view(brokerage, R.id.setting_brokerage_layout_receipt);
        // The sections are filled after the user's brokerages load, so the test waits for the
        // first row.
        Host.until(() -> receipt.getChildCount() > 0);
        List<ToggleButton> received = toggles(receipt);
        assertEquals(5, received.size());
        assertEquals(2, receipt.getChildCount());
        // Only the first toggle of the non-receipt section is compared, and its tag must be B05.
        assertEquals(List.of("B05"), List.of(toggles(Host.view(brokerage, R.id.setting_brokerage_layout_nonreceipt)).get(0).getTag()));
        assertTrue(toggle(received, "B02").isChecked());
        assertTrue(!toggle(received, "ALL").isChecked());

        toggle(received, "B01").performClick();
        Host.until(() -> myCount("ListBrk") == 2);
        // ALL checks every receipt brokerage and saves them: B01 to B04 make 4. Unchecking B03
        // then clears ALL and leaves 3.
        toggle(received, "ALL").performClick();
        Host.until(() -> myCount("ListBrk") == 4);
        assertTrue(toggle(received, "B04").isChecked());
        toggle(received, "B03").performClick();
        assertTrue("one unchecked brokerage clears ALL", !toggle(received, "ALL").isChecked());
        Host.until(() -> myCount("ListBrk") == 3);

        // The help button shows the help text, and its close button hides it as INVISIBLE rather
        // than GONE.
        Host.click(brokerage, R.id.setting_brokerage_help);
        assertEquals(View.VISIBLE, Host.view(brokerage, R.id.setting_brokerage_text_help).getVisibility());
        Host.click(brokerage, R.id.setting_brokerage_text_help_close);
        assertEquals(View.INVISIBLE, Host.view(brokerage, R.id.setting_brokerage_text_help).getVisibility());
    }

    @Test
    public void alarmCategoriesShowTheUsersCodesAndSaveEachChange() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        mine("SetMyNotice", "i_notice_cd", "W02");
        Host.click(settings, R.id.setting_main_button_disclosure);
        SettingAlarmActivity alarm = host.open(SettingAlarmActivity.class);
        ListView list = Host.view(alarm, R.id.setting_alarm_list);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            MastersBean row = (MastersBean) list.getAdapter().getItem(i);
            // Each row is checked exactly when its code is the one registered, W02.
            assertEquals(row.getcode().equals("W02"), row.getCheck());
        }
        // The row is found by code, since no list order is assumed.
        int w01 = codes(list).indexOf("W01");
        list.performItemClick(null, w01, 0);
        Host.until(() -> myCount("GetNoticeList") == 2);

        // The message tab swaps in its own two categories. Check-all saves both of them, so
        // together with W01 and W02 the user has 4.
        Host.click(alarm, R.id.setting_alarm_message);
        Host.until(() -> list.getAdapter().getCount() == 2 && codes(list).contains("M01"));
        Host.click(alarm, R.id.setting_alarm_checkall);
        Host.until(() -> myCount("GetNoticeList") == 4);
        assertTrue(((MastersBean) list.getAdapter().getItem(1)).getCheck());
    }

    @Test
    public void userInfoValidatesAndSavesTheForm() throws Exception {
        Host host = new Host();
        SettingMainActivity settings = settings(host);
        Host.click(settings, R.id.setting_main_button_user);
        SettingUserInfoActivity info = host.open(SettingUserInfoActivity.class);
        // The stored phone number is shown with hyphens inserted.
        assertEquals("010-1212-0001", text(info, R.id.setting_userinfo_phonenumber));
        assertEquals("member1", text(info, R.id.setting_userinfo_userid));
        assertEquals("홍길동", text(info, R.id.setting_userinfo_name));
        assertEquals("hong@example.com", text(info, R.id.setting_userinfo_email));

        // Validation runs in a fixed order: password length, then whether the confirmation
        // matches, then the email format. Each failure shows a dialog that must be dismissed
        // before the next try.
        Host.type(info, R.id.setting_userinfo_pw, "abc");
        Host.type(info, R.id.setting_userinfo_pwadj, "abc");
        Host.click(info, R.id.setting_userinfo_submit);
        assertTrue(Host.dialogText().contains("4자리 이상의 비밀번호를 입력해 주세요."));
        Host.clickDialogButton("확인");
        Host.type(info, R.id.setting_userinfo_pw, "abcd1234");
        Host.click(info, R.id.setting_userinfo_submit);
        assertTrue(Host.dialogText().contains("비밀번호 확인이 다릅니다."));
        Host.clickDialogButton("확인");
        Host.type(info, R.id.setting_userinfo_pwadj, "abcd1234");
        Host.type(info, R.id.setting_userinfo_email, "bad");
        Host.click(info, R.id.setting_userinfo_submit);
        assertTrue(Host.dialogText().contains("올바른 이메일을 입력해 주세요."));
        Host.clickDialogButton("확인");

        Host.type(info, R.id.setting_userinfo_name, "홍길순");
        Host.type(info, R.id.setting_userinfo_email, "soon@example.com");
        Host.click(info, R.id.setting_userinfo_submit);
        // A valid form saves, finishes the screen and shows the success toast.
        Host.until(info::isFinishing);
        assertEquals("회원정보가 수정되었습니다.", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the password was saved along with the new name.
        JSONObject login = server("ChkLogin", "login_type", "W", "userid", Host.enc("member1"), "passwd", Host.enc("abcd1234")).getJSONObject("data");
        assertEquals("홍길순", login.getString("NAME"));

        // Reopening the form shows the saved name and email, reloaded for the user.
        host.settle();
        Host.click(settings, R.id.setting_main_button_user);
        SettingUserInfoActivity again = host.open(SettingUserInfoActivity.class);
        assertEquals("홍길순", text(again, R.id.setting_userinfo_name));
        assertEquals("soon@example.com", text(again, R.id.setting_userinfo_email));
    }
}
