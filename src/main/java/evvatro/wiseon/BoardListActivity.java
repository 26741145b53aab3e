/*
 * Lists board entries from the server under three tabs and pages through them as the user scrolls.
 * GetBoardList is the single entry point: kind 0 clears the adapter and requests the first page,
 * and any other kind snapshots the scroll position and asks for the page after the last loaded
 * row's number. Replies arrive in onRequestSuccess, keyed by the server method name, and are
 * appended to m_BoardList, which the BoardAdapter wraps, before the saved position is restored.
 * Switching tabs, searching, picking a QNA type and returning from a QNA screen with RESULT_OK all
 * restart from the first page.
 */
package evvatro.wiseon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.CommonUtil;
import evvatro.wiseon.Bean.BoardBean;

/**
 * Lists Notice, FAQ or QNA board entries. Pages of LIST_GET_COUNT are requested from the server,
 * with a text search and, for QNA, a type filter.
 */
public class BoardListActivity extends EvvatroCommonActivity implements
        CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        View.OnClickListener {

    /**
     * Tab codes held in __nBoardType; they choose the request in GetBoardList and the click action
     * in onItemClick.
     */
    private final int _BOARD_TYPE_NOTICE = 0;
    private final int _BOARD_TYPE_FAQ = 1;
    private final int _BOARD_TYPE_QNA = 2;

    private int __nBoardType;

    private ImageView btnWriteQNA, btnBack;

    private RadioButton rdNotice, rdFAQ, rdQNA;

    private ListView listBoard;

    private ArrayList<BoardBean> m_BoardList = null;
    private BoardAdapter m_BoardAdapter = null;

    private EditText txtSearch;
    private Spinner spnType;

    private RelativeLayout lyType;

    /**
     * True until the spinner's first onItemSelected call, which Android delivers when the spinner
     * is first laid out; skipping that call avoids a second first-page request on top of the one
     * at the end of execOnCreate.
     */
    private Boolean _bFirstSelectType;

    int mLastFirstVisibleItem = 0;

    /**
     * Scroll snapshot taken by GetBoardList before a follow-on page: the first visible row, the
     * row count before the append, and that row's top offset in pixels. All three are zero after a
     * reset, and _nOldCount > 0 is what makes onRequestSuccess restore the position.
     */
    private int _nFirstPosition = 0;
    private int _nOldCount = 0;
    private int _nPosition = 0;

    @Override
    protected void onReady() throws Exception {

    }

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {
        setContentView(R.layout.board_list);

        __nBoardType = _BOARD_TYPE_NOTICE;

        rdNotice = (RadioButton)findViewById(R.id.board_list_radioNotice);
        rdNotice.setOnCheckedChangeListener(this);

        rdFAQ = (RadioButton)findViewById(R.id.board_list_radioFAQ);
        rdFAQ.setOnCheckedChangeListener(this);

        rdQNA = (RadioButton)findViewById(R.id.board_list_radioQNA);
        rdQNA.setOnCheckedChangeListener(this);

        btnWriteQNA = (ImageView)findViewById(R.id.board_list_write_qna);
        btnWriteQNA.setOnClickListener(this);

        btnBack = (ImageView)findViewById(R.id.board_list_back);
        btnBack.setOnClickListener(this);

        listBoard = (ListView)findViewById(R.id.boardList);
        listBoard.setClickable(true);
        listBoard.setOnItemClickListener(this);
        listBoard.setOnScrollListener(this);

        txtSearch = (EditText)findViewById(R.id.board_list_search);

        spnType = (Spinner)findViewById(R.id.board_list_type);
        lyType = (RelativeLayout)findViewById(R.id.board_list_typeview);

        // GetBoardList matches these labels by their text, so editing them here also changes which
        // type code is sent.
        String[] items = {"전체", "컨텐츠", "오류", "기타"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(BoardListActivity.this, R.layout.spinner_item, items);
        spnType.setAdapter(adapter);

        _bFirstSelectType = true;

        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (_bFirstSelectType) {
                    _bFirstSelectType = false;
                } else {
                    // Any later pick of a QNA type reloads from the first page.
                    GetBoardList(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        SetRadioColor();

        // setCompoundDrawables uses the drawable's existing bounds, so the icon is given an
        // explicit 30x20 dp box; at density 2.0 that is 60x40 px.
        final float scale = getResources().getDisplayMetrics().density;
        Drawable img = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_search, null);
        img.setBounds(0, 0, Math.round(30 * scale), Math.round(20 * scale));
        txtSearch.setCompoundDrawables(null, null, img, null);

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // 기본적으로 검색은 첫페이지부터 (구분자 - 0: 현재 페이지의 첫페이지, 1: 현재페이지의 + 1)
                    GetBoardList(0);

                    return true;
                }
                return false;
            }
        });

        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Treats a finger lift within the icon's width of the field's right edge as a
                    // tap on the search icon; with a 60 px icon and getRight() of 700, the
                    // threshold is 640. Index 2 of getCompoundDrawables is the right drawable set
                    // above.
                    if(event.getRawX() >= (txtSearch.getRight() - txtSearch.getCompoundDrawables()[2].getBounds().width())) {

                        // 기본적으로 검색은 첫페이지부터 (구분자 - 0: 현재 페이지의 첫페이지, 1: 현재페이지의 + 1)
                        GetBoardList(0);

                        return true;
                    }
                }

                return false;
            }
        });

        // Initial load for the Notice tab chosen above.
        GetBoardList(0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        if (v.getId() == btnWriteQNA.getId()) {
            intent = new Intent(BoardListActivity.this, BoardWriteQNAActivity.class);

            intent.putExtra("CONTENT_ID", "");

            // On RESULT_OK, writing and viewing a question both reload the list from the first page.
            startActivityForResult(intent, _REQUEST_BOARD_WRITE_QNA);
        } else if (v.getId() == btnBack.getId()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == _REQUEST_BOARD_WRITE_QNA && resultCode == RESULT_OK) {
            GetBoardList(0);
        } else if (requestCode == _REQUEST_BOARD_VIEW_QNA && resultCode == RESULT_OK) {
            GetBoardList(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's number is the id passed to the detail screens; Notice opens its viewer
        // directly, while QNA waits for a result so that a RESULT_OK can reload the list.
        BoardBean sBeanItem = (BoardBean)parent.getItemAtPosition(position);
        String strId = sBeanItem.getNumber();
        Intent intent;

        switch (__nBoardType) {
            case _BOARD_TYPE_NOTICE :
                intent = new Intent(BoardListActivity.this, BoardViewNoticeActivity.class);

                intent.putExtra("CONTENT_ID", strId);

                startActivity(intent);

                break;
            case _BOARD_TYPE_FAQ :
                // FAQ rows carry their kind in the date field, so only title rows ("T") toggle and
                // content rows ("C") are ignored. Clicking the open title sets the marker "0" and
                // collapses it; clicking another title opens that one and closes the previous,
                // since only one number is kept.
                if (sBeanItem.getDate().equals("T")) {

                    if (m_BoardAdapter.getOpenAnswerNumber().equals(sBeanItem.getNumber()))
                        m_BoardAdapter.setOpenAnswerNumber("0");
                    else
                        m_BoardAdapter.setOpenAnswerNumber(sBeanItem.getNumber());

                }

                break;
            case _BOARD_TYPE_QNA :
                intent = new Intent(BoardListActivity.this, BoardViewQNAActivity.class);

                intent.putExtra("CONTENT_ID", strId);

                startActivityForResult(intent, _REQUEST_BOARD_VIEW_QNA);

                break;
        }
    }

    private void onClearAdapter() {
        // A fresh list and adapter drop every loaded row and reset the open FAQ marker to "0",
        // which means no answer is expanded.
        m_BoardList = new ArrayList<BoardBean>();

        m_BoardAdapter = new BoardAdapter(BoardListActivity.this, R.layout.board_list, m_BoardList);
        m_BoardAdapter.setOpenAnswerNumber("0");

        listBoard.setAdapter(m_BoardAdapter);
    }

    // 메인 3가지 Tab 버튼(Notice, FAQ, QNA) Click Event
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls this listener, so only the newly checked button acts and
        // a tab switch causes one reload.
        if (isChecked) {
            if (buttonView.getId() == rdNotice.getId()) {
                __nBoardType = _BOARD_TYPE_NOTICE;
            } else if (buttonView.getId() == rdFAQ.getId()) {
                __nBoardType = _BOARD_TYPE_FAQ;
            } else if (buttonView.getId() == rdQNA.getId()) {
                __nBoardType = _BOARD_TYPE_QNA;
            }

            SetRadioColor();

            // 타입을 바꾸면 다시 첫페이지부터 내려받음 (구분자 - 0: 현재 페이지의 첫페이지, 1: 현재페이지의 + 1)
            GetBoardList(0);
        }
    }

    /**
     * Marks the active tab red and the others black, and shows the write button and the type
     * filter only on the QNA tab; any other value is styled as Notice.
     */
    private void SetRadioColor() {
        switch (__nBoardType) {
            case _BOARD_TYPE_NOTICE :
                rdNotice.setTextColor(Color.RED);
                rdFAQ.setTextColor(Color.BLACK);
                rdQNA.setTextColor(Color.BLACK);

                btnWriteQNA.setVisibility(View.GONE);
                lyType.setVisibility(View.GONE);

                break;

            case _BOARD_TYPE_FAQ :
                rdNotice.setTextColor(Color.BLACK);
                rdFAQ.setTextColor(Color.RED);
                rdQNA.setTextColor(Color.BLACK);

                btnWriteQNA.setVisibility(View.GONE);
                lyType.setVisibility(View.GONE);

                break;

            case _BOARD_TYPE_QNA :
                rdNotice.setTextColor(Color.BLACK);
                rdFAQ.setTextColor(Color.BLACK);
                rdQNA.setTextColor(Color.RED);

                btnWriteQNA.setVisibility(View.VISIBLE);
                lyType.setVisibility(View.VISIBLE);

                break;

            default :
                rdNotice.setTextColor(Color.RED);
                rdFAQ.setTextColor(Color.BLACK);
                rdQNA.setTextColor(Color.BLACK);

                btnWriteQNA.setVisibility(View.GONE);
                lyType.setVisibility(View.GONE);

                break;
        }
    }

    private void GetBoardList(int nKind) {
        String strLastNumber = "";

        // Kind 0 starts over: the adapter is replaced and the snapshot is zeroed, so the request
        // goes out with an empty last number.
        if (nKind == 0) {

            onClearAdapter();

            _nFirstPosition = 0;
            _nOldCount = 0;
            _nPosition = 0;

        } else {   // Scroll (FirstPosition)

            // A follow-on page records where the user is, so onRequestSuccess can put the list
            // back after notifyDataSetChanged, and it passes the last row's number as the paging
            // cursor. With an empty list nothing is recorded and the cursor stays empty.
            if (m_BoardAdapter.getCount() > 0) {
                _nFirstPosition = listBoard.getFirstVisiblePosition();
                _nOldCount = m_BoardAdapter.getCount();

                View v = listBoard.getChildAt(0);
                // getTop of the first child is its pixel offset from the list top, negative when
                // the row is partly scrolled off; with no child the offset is 0.
                _nPosition = (v == null) ? 0 : v.getTop();

                // On the FAQ tab the last row is a content row, which carries the same number as
                // its title.
                strLastNumber = m_BoardList.get(m_BoardAdapter.getCount() - 1).getNumber();
            }

        }

        switch (__nBoardType) {
            case _BOARD_TYPE_NOTICE :
                // Each request carries the search text, the paging cursor and the page size
                // LIST_GET_COUNT; the answer comes back through onRequestSuccess.
                evvaTroRestClient.getNoticeList(txtSearch.getText().toString(), strLastNumber, LIST_GET_COUNT, this);
                break;
            case _BOARD_TYPE_FAQ :
                evvaTroRestClient.getFAQList(txtSearch.getText().toString(), strLastNumber, LIST_GET_COUNT, this);
                break;
            case _BOARD_TYPE_QNA :
                // The selected spinner label becomes the type code: the second, third and fourth
                // labels send "1", "2" and "3", and the first label sends "0".
                String strType = "0";

                if (spnType.getSelectedItem().toString().equals("컨텐츠")) {
                    strType = "1";
                } else if (spnType.getSelectedItem().toString().equals("오류")) {
                    strType = "2";
                } else if (spnType.getSelectedItem().toString().equals("기타")) {
                    strType = "3";
                }

                evvaTroRestClient.getQNAList(strType, txtSearch.getText().toString(), strLastNumber, LIST_GET_COUNT, this);
                break;
            default :
                evvaTroRestClient.getNoticeList(txtSearch.getText().toString(), strLastNumber, LIST_GET_COUNT, this);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // 목록 끝에 도달하면 다음 페이지를 이어서 받음
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > visibleItemCount && totalItemCount > 0) {

            GetBoardList(1);
        }

        if(view.getId() == listBoard.getId()) {
            mLastFirstVisibleItem = listBoard.getFirstVisiblePosition();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void getJsonResult(String outputString) throws Exception {

    }

    @Override
    protected View initPopupMenuTitleView() {
        return null;
    }

    @Override
    public void onRequestSuccess(String methodName, String responseString) throws Exception {
        super.onRequestSuccess(methodName, responseString);

        // Dispatch is by server method name; each branch appends to m_BoardList, which the adapter
        // wraps, so notifyDataSetChanged is enough to show the new rows.
        if (methodName.equals("GetNoticeBoardList")) {

            JSONArray jsonArray = new JSONArray(responseString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String strNumber = object.optString("NUM");
                String strTitle = object.optString("TITLE");
                String strDate = object.optString("REG_DT");

                // Notice rows never show an answer mark, hence false.
                BoardBean sBeanContent = new BoardBean(strNumber, strTitle, strDate, false);

                m_BoardList.add(sBeanContent);
            }

            m_BoardAdapter.notifyDataSetChanged();

            // Only appended pages restore the snapshot; after a reset _nOldCount is 0 and the list
            // stays at the top.
            if (_nOldCount > 0) {
                listBoard.setSelectionFromTop(_nFirstPosition, _nPosition);
            }
        } else if (methodName.equals("GetQnaList")) {
            JSONArray jsonArray = new JSONArray(responseString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String strNumber = object.optString("NUM");
                Boolean bAnswer;

                // getString throws when ANSWER_TITLE is absent, which ends the loop with an
                // exception. A JSON null reads as the text "null" and marks the question as
                // unanswered.
                String strAnswerTitle = object.getString("ANSWER_TITLE");

                if (strAnswerTitle.equals("null"))
                    bAnswer = false;
                else
                    bAnswer = true;

                // The title is prefixed with the bracketed type name; type "A" and title "B" give
                // "[A] B".
                String strTitle = "[" + object.optString("QNA_TYP_KOR") + "] " + object.optString("TITLE");
                String strDate = object.optString("REG_DT");

                BoardBean sBeanContent = new BoardBean(strNumber, strTitle, strDate, bAnswer);

                m_BoardList.add(sBeanContent);
            }

            m_BoardAdapter.notifyDataSetChanged();

            if (_nOldCount > 0) {
                listBoard.setSelectionFromTop(_nFirstPosition, _nPosition);
            }
        } else if (methodName.equals("GetFaqList")) {
            JSONArray jsonArray = new JSONArray(responseString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String strNumber = object.optString("NUM");

                String strTitle = object.optString("TITLE");
                String strContent = object.optString("CONTENT");

                // Each FAQ entry becomes two rows sharing its number: a title marked "T" and its
                // content marked "C" in the date field. Ten entries yield 20 rows, and the adapter
                // and onItemClick tell the two kinds apart by that marker.
                BoardBean sBeanTitle = new BoardBean(strNumber, strTitle, "T", false);
                m_BoardList.add(sBeanTitle);

                BoardBean sBeanContent = new BoardBean(strNumber, strContent, "C", false);
                m_BoardList.add(sBeanContent);

            }

            m_BoardAdapter.notifyDataSetChanged();

            if (_nOldCount > 0) {
                listBoard.setSelectionFromTop(_nFirstPosition, _nPosition);
            }
        }

        // The keyboard is hidden after every successful reply, including replies that no branch
        // handles.
        CommonUtil.SoftKeyboardVisible(false, txtSearch, BoardListActivity.this);
    }

    private class BoardAdapter extends ArrayAdapter<BoardBean> {

        /**
         * View types 0 and 1; the count is 0 + 1 + 1 = 2, so every value from getItemViewType
         * stays below getViewTypeCount, as ListView needs in order to keep recycled views per
         * type.
         */
        private static final int _FAQ_TYPE_TITLE	=	0x000000;
        private static final int _FAQ_TYPE_CONTENT	=	0x000001;
        private static final int _VIEW_TYPE_COUNT 	= 	_FAQ_TYPE_TITLE + _FAQ_TYPE_CONTENT + 1;

        private ArrayList<BoardBean> items;
        /**
         * Number of the FAQ entry whose answer is expanded, or "0" for none; getView compares it
         * with each row's number.
         */
        private String _strOpenNumber;

        public BoardAdapter(Context context, int textViewResourceId, ArrayList<BoardBean> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        public String getOpenAnswerNumber() {
            return _strOpenNumber;
        }

        public void setOpenAnswerNumber(String strNumber) {
            _strOpenNumber = strNumber;

            // Redraws so that the old and new open entries change at once.
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return _VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            BoardBean sBeanDetail = items.get(position);
            int nRet;

            // Uses the FAQ radio rather than __nBoardType; on the other tabs every row is type 0.
            if (rdFAQ.isChecked()) {
                if (!sBeanDetail.getDate().equals("T")) {
                    nRet = _FAQ_TYPE_CONTENT;
                } else {
                    nRet = _FAQ_TYPE_TITLE;
                }
            } else {
                nRet = _FAQ_TYPE_TITLE;
            }

            return nRet;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = v;

            BoardBean sBeanDetail = items.get(position);
            int nType = getItemViewType(position);

            try {
                if (view == null) {
                    // Inflated only when ListView offers no recycled view; because views are
                    // reused, each FAQ row sets its layout params and background again, so a 1 px
                    // row can grow back when reused.
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.board_list_item, null);
                }

                if (sBeanDetail != null) {
                    RelativeLayout container = (RelativeLayout)view.findViewById(R.id.board_list_container);
                    TextView txtNumber = (TextView)view.findViewById(R.id.board_list_number);
                    TextView txtTitle = (TextView)view.findViewById(R.id.board_list_title);
                    TextView txtDate = (TextView)view.findViewById(R.id.board_list_date);
                    TextView txtAnswer = (TextView)view.findViewById(R.id.board_list_answer);
                    ImageView imgArrow = (ImageView)view.findViewById(R.id.board_list_arrow);

                    txtNumber.setText(sBeanDetail.getNumber());
                    txtNumber.setVisibility(View.GONE);

                    txtTitle.setText(sBeanDetail.getTitle());
                    txtDate.setText(sBeanDetail.getDate());

                    // Only QNA rows can be built with answer true, so the label is empty on the
                    // other tabs.
                    txtAnswer.setText((sBeanDetail.getAnswer() ? "답변완료" : ""));

                    if (rdFAQ.isChecked()) {
                        txtTitle.setSingleLine(false);
                        txtTitle.setEllipsize(null);

                        txtDate.setVisibility(View.GONE);
                        txtAnswer.setVisibility(View.GONE);

                        // Collapsed FAQ answers are shrunk to a 1px row
                        if (nType == _FAQ_TYPE_CONTENT && !_strOpenNumber.equals(sBeanDetail.getNumber())) {
                            // Shrinking the row to 1 px instead of removing it keeps list
                            // positions aligned with m_BoardList, so a click still maps to the
                            // right bean.
                            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            container.setBackgroundResource(R.color.colorBackgroundBlueGray);
                        } else {
                            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            if (nType == _FAQ_TYPE_CONTENT) {
                                container.setBackgroundResource(R.color.colorBackgroundBlueGray);
                            } else {
                                // The open entry's title gets an up arrow, bold text and the
                                // tinted background. Every other title reverts to a down arrow,
                                // normal weight and a transparent background, which undoes any
                                // earlier open state on a reused view.
                                if (nType == _FAQ_TYPE_TITLE && _strOpenNumber.equals(sBeanDetail.getNumber())) {
                                    imgArrow.setImageResource(R.drawable.icon_arrow_gray_up);
                                    txtTitle.setTypeface(null, Typeface.BOLD);

                                    container.setBackgroundResource(R.color.colorBackgroundBlueGray);
                                } else {
                                    imgArrow.setImageResource(R.drawable.icon_arrow_gray_down);
                                    txtTitle.setTypeface(null, Typeface.NORMAL);

                                    container.setBackgroundResource(R.color.colorTransparent);
                                }
                            }
                        }

                        // The date text still holds the row marker here, so only title rows show
                        // the arrow.
                        if (txtDate.getText().equals("T")) {
                            imgArrow.setVisibility(View.VISIBLE);
                        } else {
                            imgArrow.setVisibility(View.GONE);
                        }
                    } else {
                        // On the non-FAQ tabs the answer label shows only for QNA, and titles are
                        // cut to one ellipsized line with the date visible.
                        if (rdNotice.isChecked()) {
                            txtAnswer.setVisibility(View.GONE);
                        } else if (rdQNA.isChecked()) {
                            txtAnswer.setVisibility(View.VISIBLE);
                        }

                        txtTitle.setSingleLine(true);
                        txtTitle.setEllipsize(TextUtils.TruncateAt.END);

                        txtDate.setVisibility(View.VISIBLE);

                        imgArrow.setImageResource(R.drawable.icon_arrow_gray);
                    }
                }

            } catch (Exception e) {

            }

            // Any exception while binding is swallowed, and the partly bound view is still
            // returned.
            return view;
        }

    }
}
