/*
 * Runs the board screens end to end under Robolectric for one registered member, going through
 * Host for launching, waiting, typing and direct server calls. Each test builds its own Host and
 * opens the list on the notice tab, which is waited on until it holds a first page of 20 rows.
 * From there a test switches tabs, scrolls, searches, or opens detail and write screens with
 * host.open. Lists and details fill in asynchronously, so checks wait with Host.until on adapter
 * counts or view text. host.settle is called after a child screen finishes and before the test
 * goes on with the screen beneath it.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvatro.wiseon.Bean.BoardBean;
import evvatro.wiseon.Bean.SpinnerBean;

/** The notice / FAQ / Q&A board, the notice view and Q&A writing. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * Every test signs in as the member under this number, and the Q&A post created below is
     * written by that member.
     */
    private static final String PHONE = "01099910001";

    /**
     * Registers the member and starts the list, then waits for the default notice tab's full first
     * page, so every test starts from a loaded list.
     */
    private BoardListActivity board(Host host) throws Exception {
        Host.member(PHONE, "writer1", "pass1234");
        BoardListActivity board = host.begin(BoardListActivity.class, new Intent(Host.app(), BoardListActivity.class));
        rows(board, 20);
        return board;
    }

    /** Waits until the board shows count rows. */
    private static ListView rows(BoardListActivity board, int count) throws Exception {
        ListView list = Host.view(board, R.id.boardList);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Relies on each tab's adapter holding BoardBean items.
     */
    private static BoardBean row(ListView list, int position) {
        return (BoardBean) list.getAdapter().getItem(position);
    }

    private static String text(Activity activity, int id) {
        return Host.<TextView>view(activity, id).getText().toString();
    }

    /**
     * Builds a new row view and reads its layout height. The FAQ test treats 1 as a collapsed
     * answer row and WRAP_CONTENT as an open one.
     */
    private static int height(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).getLayoutParams().height;
    }

    @Test
    public void noticesListNewestFirstPageOnSearchAndOpen() throws Exception {
        Host host = new Host();
        BoardListActivity board = board(host);
        ListView list = rows(board, 20);
        // The first row is the newest notice, and dates show as yyyy-MM-dd.
        assertEquals("연말 고객센터 운영 안내", row(list, 0).getTitle());
        assertTrue(row(list, 0).getDate().matches("\\d{4}-\\d\\d-\\d\\d"));

        // Reports a scroll where rows 15 to 19 of 20 are visible (15 + 5 = 20), which reaches the
        // end of the list. The next page then arrives and the list grows to 22 rows, with the
        // oldest notice at index 21.
        board.onScroll(list, 15, 5, 20);
        assertEquals("WiseON 서비스 오픈 안내", row(rows(board, 22), 21).getTitle());

        // The search runs from the keyboard's search action and narrows the list to 6 rows. The
        // same ListView is kept, so the row() calls below read the search results.
        Host.type(board, R.id.board_list_search, "점검");
        Host.<TextView>view(board, R.id.board_list_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(board, 6);

        list.performItemClick(null, 0, 0);
        BoardViewNoticeActivity notice = host.open(BoardViewNoticeActivity.class);
        Host.until(() -> text(notice, R.id.board_view_notice_title).equals(row(list, 0).getTitle()));
        assertEquals(row(list, 0).getDate(), text(notice, R.id.board_view_notice_subtitle));
        assertTrue(text(notice, R.id.board_view_notice_content).contains("정기 점검"));
        // Asks the server directly for the notice's detail, including its hit count, after the
        // screen has opened it.
        assertEquals(2, Host.call("GetNoticeBoardDetail", "i_num", row(list, 0).getNumber()).getJSONObject("data").getInt("HITS_CNT"));
    }

    @Test
    public void faqAnswersOpenAndCloseOnTheirTitle() throws Exception {
        Host host = new Host();
        BoardListActivity board = board(host);
        // In the FAQ tab, rows alternate between a question and its answer, so 8 rows make 4
        // pairs. The date field holds T on a question row and C on the answer row, and answers
        // start collapsed at height 1.
        Host.click(board, R.id.board_list_radioFAQ);
        ListView list = rows(board, 8);
        assertEquals("T", row(list, 0).getDate());
        assertEquals("C", row(list, 1).getDate());
        assertEquals(1, height(list, 1));

        // A tap on a question opens the answer just below it. A tap on another question closes the
        // open answer and opens its own, so at most one answer is open. A second tap on the same
        // question closes its answer.
        list.performItemClick(null, 0, 0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, height(list, 1));
        assertEquals(1, height(list, 3));
        list.performItemClick(null, 2, 0);
        assertEquals(1, height(list, 1));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, height(list, 3));
        list.performItemClick(null, 2, 0);
        assertEquals(1, height(list, 3));
        list.performItemClick(null, 3, 0);
        assertEquals("a tap on an answer changes nothing", 1, height(list, 3));
    }

    @Test
    public void qnaTabFiltersByTypeAndMarksAnsweredPosts() throws Exception {
        Host host = new Host();
        BoardListActivity board = board(host);
        // Opening the Q&A tab shows the type filter and the write button. Visibility is read only
        // after Host.frames has run.
        Host.click(board, R.id.board_list_radioQNA);
        ListView list = rows(board, 2);
        Host.frames();
        assertEquals(View.VISIBLE, Host.view(board, R.id.board_list_typeview).getVisibility());
        assertEquals(View.VISIBLE, Host.view(board, R.id.board_list_write_qna).getVisibility());

        // The type spinner filters the list. Position 2 leaves one answered post, position 1
        // leaves one unanswered post, and the answered label appears only on the answered row.
        Host.<Spinner>view(board, R.id.board_list_type).setSelection(2);
        Host.frames();
        rows(board, 1);
        assertEquals("[오류] 알림이 두 번 와요", row(list, 0).getTitle());
        assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("답변완료"));
        Host.<Spinner>view(board, R.id.board_list_type).setSelection(1);
        Host.frames();
        rows(board, 1);
        assertTrue(!Host.texts(list.getAdapter().getView(0, null, list)).contains("답변완료"));
    }

    @Test
    public void qnaPostsWithAndWithoutAnAnswerOpenForOthersWithoutEditing() throws Exception {
        Host host = new Host();
        BoardListActivity board = board(host);
        Host.click(board, R.id.board_list_radioQNA);
        ListView list = rows(board, 2);
        // Neither seeded post was written by this member, so neither shows edit or delete. The
        // answer text and its yyyy-MM-dd date appear only when getAnswer is true.
        for (int position = 0; position < 2; position++) {
            list.performItemClick(null, position, 0);
            BoardViewQNAActivity view = host.open(BoardViewQNAActivity.class);
            // The title starts with a bracketed type once the detail has loaded, which is the
            // signal to read the other fields.
            Host.until(() -> text(view, R.id.board_view_qna_title).startsWith("["));
            boolean answered = row(list, position).getAnswer();
            assertEquals(answered, text(view, R.id.board_view_qna_answer_content).length() > 0);
            assertEquals(answered, text(view, R.id.board_view_qna_answer_subtitle).matches("\\d{4}-\\d\\d-\\d\\d"));
            assertEquals(View.GONE, Host.view(view, R.id.board_view_qna_header_edit).getVisibility());
            assertEquals(View.GONE, Host.view(view, R.id.board_view_qna_delete).getVisibility());
            // Going back and settling returns to the list before the next position is tapped.
            Host.click(view, R.id.board_view_qna_back);
            host.settle();
        }
    }

    @Test
    public void writingValidatesThenPostsAndTheOwnerEditsAndDeletes() throws Exception {
        Host host = new Host();
        BoardListActivity board = board(host);
        Host.click(board, R.id.board_list_radioQNA);
        ListView list = rows(board, 2);

        Host.click(board, R.id.board_list_write_qna);
        BoardWriteQNAActivity write = host.open(BoardWriteQNAActivity.class);
        assertEquals("문의하기", text(write, R.id.board_view_qna_write_header_title));
        Spinner types = Host.view(write, R.id.board_view_qna_write_type);
        // The type spinner fills asynchronously with three types, so the setSelection(2) below has
        // an item to pick.
        Host.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        Host.type(write, R.id.board_view_qna_write_title, "질");
        Host.type(write, R.id.board_view_qna_write_content, "123456789");
        // Validation checks the title first. A one-character title gets the two-character minimum
        // message, then nine characters of content get the ten-character minimum message. Each
        // dialog is dismissed before the next submit.
        Host.click(write, R.id.board_view_qna_write_submit);
        assertTrue(Host.dialogText().contains("두자 이상 제목을 입력해 주세요."));
        Host.clickDialogButton("확인");
        Host.type(write, R.id.board_view_qna_write_title, "질문");
        Host.click(write, R.id.board_view_qna_write_submit);
        assertTrue(Host.dialogText().contains("열자 이상 내용을 입력해 주세요."));
        Host.clickDialogButton("확인");
        // Position 2 is the type whose code is 3 and whose label shows in brackets in the title
        // checked below.
        types.setSelection(2);
        Host.type(write, R.id.board_view_qna_write_content, "1234567890");
        Host.click(write, R.id.board_view_qna_write_submit);
        Host.until(write::isFinishing);
        host.settle();
        // The new post appears first, with its type label in brackets before the title.
        rows(board, 3);
        assertEquals("[기타] 질문", row(list, 0).getTitle());

        // Opened by its writer, the post shows the edit and delete controls that the other posts
        // hid.
        list.performItemClick(null, 0, 0);
        BoardViewQNAActivity view = host.open(BoardViewQNAActivity.class);
        View edit = Host.view(view, R.id.board_view_qna_header_edit);
        Host.until(() -> edit.getVisibility() == View.VISIBLE);
        assertEquals("작성자:홍길동", text(view, R.id.board_view_qna_writer));
        assertEquals(View.VISIBLE, Host.view(view, R.id.board_view_qna_delete).getVisibility());

        Host.click(view, R.id.board_view_qna_header_edit);
        // Editing reuses the write screen with a different header. It is filled in from the post,
        // and the type spinner is set to code 3.
        BoardWriteQNAActivity modify = host.open(BoardWriteQNAActivity.class);
        assertEquals("문의 수정", text(modify, R.id.board_view_qna_write_header_title));
        EditText title = Host.view(modify, R.id.board_view_qna_write_title);
        Host.until(() -> title.getText().toString().equals("질문"));
        assertEquals("3", ((SpinnerBean) Host.<Spinner>view(modify, R.id.board_view_qna_write_type).getSelectedItem()).getCode());
        title.setText("고친 질문");
        Host.click(modify, R.id.board_view_qna_write_submit);
        Host.until(modify::isFinishing);
        host.settle();
        // The detail screen refreshes after the edit screen closes. Here the type bracket is
        // followed directly by the title, while the list puts a space between them.
        Host.until(() -> text(view, R.id.board_view_qna_title).equals("[기타]고친 질문"));

        Host.click(view, R.id.board_view_qna_delete);
        Host.clickDialogButton("확인");
        Host.until(view::isFinishing);
        // Deleting ends the detail screen with RESULT_OK, and the list drops back to the two
        // seeded posts.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        host.settle();
        rows(board, 2);
    }
}
