/*
 * Runs the app's main list screen and its whole startup. Startup checks permissions, then runs
 * either certification or the server user check (GetInitInfo), then the version check, then login.
 * A successful login builds the layout and starts a chain of REST requests; each reply, handled in
 * onRequestSuccess, stores a master table in __ANDDATA and calls the next step, and the chain ends
 * in InitWidget. InitWidget sends the FCM token, and that reply loads the first page of the
 * disclosure and message list. The list is filtered by the bottom tab (_strQryType), the spinner
 * category, the search text and the base class's my toggle, and it pages on scroll using the last
 * row's seq as a cursor, while m_DisclosureList backs DisclosureAdapter and the _n* fields carry
 * the scroll position across a page request.
 */
package evvatro.wiseon;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.AutoFirstCompleteTextView;
import evvatro.common.Utility.CommonUtil;
import evvatro.common.Utility.SoundSearcher;
import evvatro.common.WiseApp;
import evvatro.wiseon.Bean.DisclosureBean;

public class WISEOnMainActivity extends EvvatroCommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Hidden in InitWidget. When clicked, it starts a logout of the stored platform, resets the
     * stored user settings and ends the program.
     */
    private Button btnTest;
    /**
     * Both versions are placeholders until the VersionCheck reply replaces them with the installed
     * package's versionName and the server's VERSION field.
     */
    private String _device_version = "1.0.0";
    private String _server_version = "1.0.0";
    /**
     * Read in InitMainActivity and sent only later by SaveToken, once the master data chain has
     * reached InitWidget.
     */
    private String _token;

    private SwipeRefreshLayout disclosureSwipe;
    private ListView listDisclosure;
    /**
     * Backing list shared with m_DisclosureAdapter. onClearAdapter replaces the two together, and
     * GetMainList appends to this list, so new rows show only after notifyDataSetChanged.
     */
    private ArrayList<DisclosureBean> m_DisclosureList = null;
    private DisclosureAdapter m_DisclosureAdapter = null;

    private ImageView imgBtnAll;
    private ImageView imgBtnDisclosure;
    private ImageView imgBtnMessage;
    private RelativeLayout lyType;
    private AutoFirstCompleteTextView txtSearch;
    private Spinner spnType;

    private WiseApp m_appWiseOn;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * ends the program.
     */
    private long backKeyPressedTime = 0;
    /**
     * Holds "" until a bottom tab is chosen. getDisclosureList treats "" as all.
     */
    private String _strQryType = "";

    /**
     * These three fields save the scroll state before a next-page request, and GetMainList uses
     * them to put the list back. An _nOldCount of 0, which a first-page load sets, skips the
     * restore.
     */
    private int _nFirstPosition = 0;
    private int _nOldCount = 0;
    private int _nPosition = 0;

    /**
     * First visible row seen by the previous onScroll call, so that a next page is asked for only
     * when the list has actually moved, not on each repeated callback at the bottom.
     */
    int mLastFirstVisibleItem;

    /**
     * Runs when the running activity receives a new intent. It calls refreshUserdata and
     * recomputes the display size bucket without restarting the startup chain.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        refreshUserdata();
        chkDisplaySize();
    }

    /**
     * A null or empty certify date means the device is not certified yet. Certification then
     * runs before login. Otherwise the server check of the phone number runs first.
     */
    private void StartMainActivity() {
        final String strCertifyDate = __USERDAT.get_ini_certify_date();

        if(strCertifyDate == null || strCertifyDate.equals("")) {
            OpenCertifyActivity();
        } else {
            // The reply arrives as GetInitInfo in onRequestSuccess, and from there the version
            // check and then login follow.
            evvaTroRestClient.getInitUserInfo(__USERDAT.get_ini_phonenumber(), this);
        }
    }

    /**
     * When a permission is missing, startup does not run here; it resumes in
     * onRequestPermissionsResult once the user answers.
     */
    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {

        m_appWiseOn = (WiseApp) getApplication();

        if(CheckPermission() == true) {
            StartMainActivity();
        }
    }

    /**
     * Returns true only when both permissions are already granted; below API 23 they are granted
     * at install. Otherwise it requests just the missing ones with _REQUEST_PERMISSION and returns
     * false, and startup continues in onRequestPermissionsResult.
     */
    private boolean CheckPermission() {

        String[] strAllPermission = { Manifest.permission.READ_PHONE_STATE,
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE };

        ArrayList<String> arrNeedPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean bResult = false;
            for (String strPermission : strAllPermission) {

                int hasResult = PermissionChecker.checkSelfPermission(this, strPermission);
                if (hasResult == PackageManager.PERMISSION_DENIED) {
                    arrNeedPermission.add(strPermission);
                    bResult = true;
                }
            }

            if(bResult == true) {

                // Only the missing permissions are requested, so grantResults in the callback
                // holds just those.
                String[] stArrPermission = arrNeedPermission.toArray(new String[arrNeedPermission.size()]);
                requestPermissions(stArrPermission, _REQUEST_PERMISSION);
            }

            // bResult is true when anything was missing, so the negation reports that everything
            // was already granted.
            return !bResult;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case _REQUEST_PERMISSION :
                // An empty grantResults array, as returned when the request is interrupted, takes
                // neither branch, so startup just stays waiting.
                if (grantResults.length > 0) {

                    // A single denied permission ends the program; startup continues only when
                    // every requested permission came back granted.
                    boolean bResult = true;
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            bResult = false;
                            break;
                        }
                    }

                    if(bResult == true) {
                        StartMainActivity();
                    } else {
                        KillProgram();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Certification and login: cancelling either one finishes this activity. A
        // successful login marks the app as logged in and builds the main screen.
        if(requestCode == _REQUEST_CERT) {
            if(resultCode == RESULT_OK) {
                // After certification the flow goes straight to login, skipping GetInitInfo and
                // the version check that an already certified device passes through.
                OpenLoginActivity();
            } else {
                finish();
            }
        }
        else if (requestCode == _REQUEST_LOGIN) {
            if(resultCode == RESULT_OK) {
                m_appWiseOn.setLoginFlag(true);
                InitMainActivity();
            } else {
                finish();
            }
        }
        else if (requestCode == _REQUEST_VIEW_DISCLOSURE) {
            // The disclosure and message views answer RESULT_FIRST_USER to open the cabinet.
            if(resultCode == RESULT_FIRST_USER) {
                super.OpenCabinetActivity();
            }
        }
        else if (requestCode == _REQUEST_VIEW_MESSAGE) {
            if(resultCode == RESULT_FIRST_USER) {
                super.OpenCabinetActivity();
            }
        }
        else if (requestCode == _REQUEST_SETTING_MAIN) {
            // From the settings, a "Param" extra of "LOGOUT" logs out. Any other outcome reloads the
            // first page.
            if (resultCode == RESULT_OK) {
                // Only the exact text LOGOUT logs out. Any other Param value, or a non-OK result,
                // reloads page one with the current filters.
                String strReqParam = data.getStringExtra("Param");
                if(strReqParam.equals("LOGOUT")) {
                    WiseOnAppLogout();
                } else {
                    getDisclosureList(0, "");
                }
            } else {
                getDisclosureList(0, "");
            }
        }
    }

    /**
     * The result comes back to onActivityResult under _REQUEST_LOGIN. Success there builds the
     * main screen, and a cancel finishes the activity.
     */
    private void OpenLoginActivity() {

        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, _REQUEST_LOGIN);
    }

    /**
     * The result comes back under _REQUEST_CERT, and success there opens the login screen.
     */
    private void OpenCertifyActivity() {

        Intent intent = new Intent(this, CertifyActivity.class);
        startActivityForResult(intent, _REQUEST_CERT);
    }

    /**
     * Runs only after a successful login. The progress shown here is not closed in this method;
     * the SetFcmToken and GetMainList branches of onRequestSuccess call ProgressClose.
     */
    private void InitMainActivity() {

        ProgressShow("마스터 정보 로딩중", this);

        setVisibleActionBar(true);
        // The layout must be set before chkIsFirst starts the chain, because the chain ends in
        // InitWidget, which looks up views of this layout.
        setContentView(R.layout.wiseon_main);

        setDrawer(R.id.drawerLayout, this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        _token = FirebaseInstanceId.getInstance().getToken();
        chkIsFirst();
    }

    /**
     * Last step of the master data chain. It depends on the AUTO_FIRST_* tables already stored in
     * __ANDDATA for the search autocomplete, and it ends by sending the FCM token, whose reply
     * loads the first list page.
     */
    private void InitWidget() {

        btnTest = (Button) findViewById(R.id.btnIntent);
        btnTest.setOnClickListener(this);
        btnTest.setVisibility(View.GONE);

        txtSearch = (AutoFirstCompleteTextView) findViewById(R.id.disclosureSearch);
        spnType = (Spinner) findViewById(R.id.disclosureType);
        lyType = (RelativeLayout) findViewById(R.id.disclosureTypeview);

        // The label order and text matter: runFirstComplete and getDisclosureList compare the
        // selected item against these same strings. The first entry means no category, which turns
        // off the autocomplete and lets the keyboard search action run.
        String [] strType =  {"전체", "기업", "산업", "증권사" };
        ArrayAdapter<String> adapType = new ArrayAdapter<String>(this, R.layout.spinner_item, strType);
        spnType.setAdapter(adapType);

        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Changing the category clears the search text, so a name(code) label picked from
                // the previous category's dropdown is not sent with the new one. The clear also
                // fires afterTextChanged.
                txtSearch.setText("");
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                txtSearch.setText("");
            }
        });

        // setCompoundDrawables uses the drawable's own bounds, so they are set here from dp via
        // density. For example, at density 2.0 the icon becomes 60 by 40 pixels.
        float scale = getResources().getDisplayMetrics().density;

        Drawable img = ResourcesCompat.getDrawable (getResources(), R.drawable.icon_search, null);
        img.setBounds(0, 0, Math.round(30 * scale), Math.round(20 * scale));
        txtSearch.setCompoundDrawables(null, null, img, null);

       txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns runFirstComplete, which returns at once when the first spinner
                // entry (no category) is selected.
                runFirstComplete();
            }
        });

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // The keyboard search key searches only when no category is chosen. With a
                // category, the search runs from a dropdown pick instead, and returning false
                // leaves the key to default handling.
                if(spnType.getSelectedItem().toString().equals("전체") && actionId == EditorInfo.IME_ACTION_SEARCH) {

                    getDisclosureList(0, "");
                    return true;
                }
                return false;
            }
        });

        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_UP) {

                    // Index 2 of getCompoundDrawables is the right-hand search icon. A tap
                    // released within the icon's width from the view's right edge counts as
                    // pressing it.
                    if(event.getRawX() >= (txtSearch.getRight() - txtSearch.getCompoundDrawables()[2].getBounds().width())) {

                        if(spnType.getSelectedItem().toString().equals("전체")) {
                            getDisclosureList(0, "");
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        txtSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry fills the box with its name(code) label, and getDisclosureList
                // then cuts that back to the code.
                getDisclosureList(0, "");
            }
        });

        imgBtnAll = (ImageView) findViewById(R.id.imgBtnAll);
        imgBtnAll.setOnClickListener(this);
        imgBtnDisclosure = (ImageView) findViewById(R.id.imgBtnDisclosure);
        imgBtnDisclosure.setOnClickListener(this);
        imgBtnMessage = (ImageView) findViewById(R.id.imgBtnMessage);
        imgBtnMessage.setOnClickListener(this);

        disclosureSwipe = (SwipeRefreshLayout) findViewById(R.id.disclosureSwipe);
        disclosureSwipe.setOnRefreshListener(this);

        listDisclosure = (ListView) findViewById(R.id.disclosureList);
        listDisclosure.setClickable(true);
        listDisclosure.setLongClickable(true);
        listDisclosure.setOnItemClickListener(this);
        listDisclosure.setOnItemLongClickListener(this);
        listDisclosure.setOnScrollListener(this);

        // SaveToken runs last because its SetFcmToken reply is what triggers the first list load.
        SaveToken();
    }

    /**
     * Builds dropdown suggestions from the selected category's table in __ANDDATA. Each row is
     * {match text, code, display name}, and column 0 is matched against the typed text with
     * SoundSearcher. Empty text, or no match at all, hides the dropdown.
     */
    private void runFirstComplete() {

        // NONE is only a starting value; one of the three label branches below replaces it.
        String strAFCType = "NONE";

        if(spnType.getSelectedItem().toString().equals("전체")) {
            return;
        }

        if (spnType.getSelectedItem().toString().equals("기업")) {
            strAFCType = "AUTO_FIRST_COMPANY";
        } else if (spnType.getSelectedItem().toString().equals("산업")) {
            strAFCType = "AUTO_FIRST_SECTOR";
        } else if (spnType.getSelectedItem().toString().equals("증권사")) {
            strAFCType = "AUTO_FIRST_BROKERAGE";
        }

        ArrayList<String> arrCode = new ArrayList<>();
        ArrayList<String> arrItems = new ArrayList<>();

        boolean bExist = false;
        String[][] arrData = (String[][]) __ANDDATA.get(strAFCType);

        if(txtSearch.getText().length() > 0) {

            for (int i = 0; i < arrData.length; i++) {

                if (SoundSearcher.matchString(arrData[i][0], txtSearch.getText().toString())) {

                    // Matches are deduplicated by display name in column 2. A name reached through
                    // several match texts, such as a synonym, an English name or the code itself,
                    // is listed once, and the first matching row's code is kept.
                    bExist = false;
                    for (int j = 0; j < arrCode.size(); j++) {

                        if (arrCode.get(j).equals(arrData[i][2])) {
                            bExist = true;
                            break;
                        }
                    }

                    if (!bExist) {
                        arrCode.add(arrData[i][2]);
                        // Each label is the name followed by the code in parentheses. For example,
                        // a row {x, "123", "ABC"} yields "ABC(123)", which getDisclosureList later
                        // cuts back to "123".
                        arrItems.add(arrData[i][2] + "(" + arrData[i][1] + ")");
                    }
                }
            }

            if (arrItems.size() > 0) {

                String[] strArr = new String[arrItems.size()];
                for (int i = 0; i < arrItems.size(); i++) {
                    strArr[i] = arrItems.get(i);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, strArr);
                txtSearch.setAdapter(adapter);
                txtSearch.showDropDown();
            } else {
                txtSearch.dismissDropDown();
            }
        } else {
            txtSearch.dismissDropDown();
        }
    }

    /**
     * Toggling my refreshes the drawer counts and reloads page one, since both requests use
     * isMyChecked to choose between own and all.
     */
    @Override
    public void actionButtonMyToggle(CompoundButton buttonView, boolean isChecked) {
        super.actionButtonMyToggle(buttonView, isChecked);
        SetTodayOn();

        getDisclosureList(0, "");
    }

    /**
     * The reply arrives as SetFcmToken, and only a FLAG of 1 in it loads the list.
     */
    private void SaveToken() {
        evvaTroRestClient.setFCMToken(__USERDAT.get_ini_phonenumber(), _token, this);
    }

    /**
     * Creates a new list and a new adapter rather than clearing the old ones, so that
     * m_DisclosureList and the adapter stay a matching pair for GetMainList and paging.
     */
    private void onClearAdapter() {

        m_DisclosureList = new ArrayList<>();
        m_DisclosureAdapter = new DisclosureAdapter(this, R.layout.disclosure_list, m_DisclosureList);
        listDisclosure.setAdapter(m_DisclosureAdapter);
    }

    /**
     * An nFlag of 0 starts over from page one. Any other value requests the page after the last
     * loaded row, and sends nothing when the list is still empty. An empty strType means the
     * current bottom tab.
     */
    private void getDisclosureList(int nFlag, String strType) {

        String strKey = txtSearch.getText().toString();
        String strUrlType;

        // The key is cut down to its code only when a typed category is selected and the text
        // looks like a dropdown label, with "(" and ")" after the first character and the last ")"
        // after the last "(". For example, "ABC(123)" sends "123". In every other case the raw
        // text is sent.
        if(spnType.getSelectedItem().toString().equals("전체") || strKey.equals("") ||
           strKey.indexOf("(") < 1 || strKey.indexOf(")") < 1 || strKey.lastIndexOf(")") < strKey.lastIndexOf("(")) {

        } else {
            strKey = strKey.substring(strKey.lastIndexOf("(")+1, strKey.lastIndexOf(")"));
        }

        // The category label maps to URL type 1, 2 or 3; the first entry, no category, sends 0.
        if(spnType.getSelectedItem().toString().equals("기업")) {
            strUrlType = "1";
        } else if(spnType.getSelectedItem().toString().equals("산업")) {
            strUrlType = "2";
        } else if(spnType.getSelectedItem().toString().equals("증권사")) {
            strUrlType = "3";
        } else {
            strUrlType = "0";
        }
         ProgressShow("리스트 수신중", this);

        // _strQryType stays "" until a bottom tab is chosen, and all is used until then.
        if(strType.equals("")) {
            if(_strQryType.equals("")) {
                strType = DISCLOSURE_TYPE_NUM_STRING_ALL;
            } else {
                strType = _strQryType;
            }
        }

        if(nFlag == 0) {

            // Clearing also zeroes the scroll fields, so GetMainList appends to an empty list and
            // skips the scroll restore.
            onClearAdapter();

            _nFirstPosition = 0;
            _nOldCount = 0;
            _nPosition = 0;

            // The my-toggle sends MY_FLAG_OWN when checked and MY_FLAG_ALL otherwise.
            evvaTroRestClient.getDisclosureList(__USERDAT.get_ini_phonenumber(), strType, "", strKey, "", LIST_GET_COUNT, super.isMyChecked() == true ? MY_FLAG_OWN : MY_FLAG_ALL, strUrlType, this);
        } else {
            if(m_DisclosureAdapter.getCount() > 0) {

                // Saves the first visible row and its pixel offset. For example, row 17 scrolled
                // up by 40 px is saved as 17 and -40, and setSelectionFromTop later puts it back
                // at the same spot.
                _nFirstPosition = listDisclosure.getFirstVisiblePosition();
                _nOldCount = m_DisclosureAdapter.getCount();

                View vi = listDisclosure.getChildAt(0);
                _nPosition = (vi == null) ? 0 : vi.getTop();

                // The last loaded row's seq is sent as the paging cursor, where a first-page
                // request sends "" instead; LIST_GET_COUNT is the page size in both calls.
                String strSeq = m_DisclosureList.get(m_DisclosureAdapter.getCount()-1).getseq();

                evvaTroRestClient.getDisclosureList(__USERDAT.get_ini_phonenumber(), strType, "", strKey, strSeq, LIST_GET_COUNT, super.isMyChecked() == true ? MY_FLAG_OWN : MY_FLAG_ALL, strUrlType, this);
            }
        }

        // Every search ends by hiding the dropdown and the soft keyboard and dropping focus, so
        // the reloaded list is in view.
        txtSearch.dismissDropDown();
        txtSearch.clearFocus();
        CommonUtil.SoftKeyboardVisible(false, txtSearch, this);
    }

    @Override
    protected void onReady() throws Exception {
    }

    /**
     * Forwards to the base class and refreshes today's counts only while the drawer is partly
     * open, so the resting fully open and fully closed states send no request.
     */
    @Override
    public void onSlideDrawer(View drawerView, float slideOffset) {

        // slideOffset = 0.0(fullClose) ~ 1.0(fullOpen)
        if(slideOffset != 0.0f && slideOffset != 1.0f) {
            super.onSlideDrawer(drawerView, slideOffset);
            SetTodayOn();
        }
    }

    /**
     * Asks for today's counts with the user's phone number when my is checked and with an empty
     * number otherwise. The GetTodayCount reply fills the drawer.
     */
    private void SetTodayOn() {

        String strPhone;

        CommonUtil.SoftKeyboardVisible(false, txtSearch, this);
        strPhone = super.isMyChecked() == true ? __USERDAT.get_ini_phonenumber() : "";
        evvaTroRestClient.getTodayOn(strPhone, this);
    }

    @Override
    public void gotoMenu(String strMenu) {

        // "W" maps to the disclosure tab (1) and "M" to the message tab, the same letters
        // GetNoticeList splits on. Anything else selects all.
        if(strMenu.equals("W"))
            BottomBarClick(DISCLOSURE_TYPE_NUM_STRING_DISCLOSURE);
        else if(strMenu.equals("M"))
            BottomBarClick(DISCLOSURE_TYPE_NUM_STRING_MESSAGE);
        else
            BottomBarClick(DISCLOSURE_TYPE_NUM_STRING_ALL);

        // The drawer closes after the tab has switched and the reload has been sent.
        super.setCloseDrawer();
    }

    @Override
    public void onClick(View v) {

        // The logout is started first; then the stored user settings are reset and the program
        // ends, whether or not the platform logout's callback has run.
        if(v.getId() == btnTest.getId()) {

            if (__USERDAT.get_ini_login_platform().equals("W")) {
                EvvatroLogout();
            } else if (__USERDAT.get_ini_login_platform().equals("K")) {
                KakaoLogout();
            } else if (__USERDAT.get_ini_login_platform().equals("F")) {
                FaceBookLogout();
            }

            __USERDAT.resetINI(this);
            showToast(this, "INI 초기화 완료");
            KillProgram();
        }
        else if(v.getId() == imgBtnAll.getId()) {
            BottomBarClick(DISCLOSURE_TYPE_NUM_STRING_ALL);
        } else if(v.getId() == imgBtnDisclosure.getId()) {
            BottomBarClick(DISCLOSURE_TYPE_NUM_STRING_DISCLOSURE);
        } else if(v.getId() == imgBtnMessage.getId()) {
            BottomBarClick(DISCLOSURE_TYPE_NUM_STRING_MESSAGE);
        }
    }

    /**
     * Tapping the tab that is already selected does nothing. A change swaps which icon is
     * highlighted and reloads page one for that type. Because _strQryType starts as "", the first
     * tap on any tab, even all, reloads.
     */
    private void BottomBarClick(String strBtn) {

        if(!_strQryType.equals(strBtn)) {

            _strQryType = strBtn;
            if(strBtn.equals(DISCLOSURE_TYPE_NUM_STRING_ALL)) {
                imgBtnAll.setImageResource(R.drawable.icon_bottom_all_over);
                imgBtnDisclosure.setImageResource(R.drawable.icon_bottom_disclosure);
                imgBtnMessage.setImageResource(R.drawable.icon_bottom_message);
            }
            else if(strBtn.equals(DISCLOSURE_TYPE_NUM_STRING_DISCLOSURE)) {
                imgBtnAll.setImageResource(R.drawable.icon_bottom_all);
                imgBtnDisclosure.setImageResource(R.drawable.icon_bottom_disclosure_over);
                imgBtnMessage.setImageResource(R.drawable.icon_bottom_message);
            }
            else if(strBtn.equals(DISCLOSURE_TYPE_NUM_STRING_MESSAGE)) {
                imgBtnAll.setImageResource(R.drawable.icon_bottom_all);
                imgBtnDisclosure.setImageResource(R.drawable.icon_bottom_disclosure);
                imgBtnMessage.setImageResource(R.drawable.icon_bottom_message_over);
            }

            getDisclosureList(0, strBtn);
        }
    }

    /**
     * The display size is computed only while the WiseApp first flag is set, and that flag is
     * cleared here. The master data chain then always starts with companies.
     */
    private void chkIsFirst() {

        if(m_appWiseOn.isFirst()) {
            m_appWiseOn.setFirst(false);
            chkDisplaySize();
        }
        getCmp_list();
    }

    /**
     * The reply arrives as VersionCheck, which either shows the forced update dialog or opens
     * login.
     */
    public void chkVersion() {

        boolean bShowProgress = true;
        evvaTroRestClient.getMobileVerChk(bShowProgress, this);
    }

    /**
     * Checks the limits in the order WVGA, HD, FULLHD and stores the first one the width does not
     * exceed. A screen wider than all three leaves the stored size unchanged.
     */
    public void chkDisplaySize() {

        int nWidth = CommonUtil.getDisplayWidth(this);

        if(nWidth <= WVGA) {
            m_appWiseOn.setDisplaySize(WVGA);
        } else if(nWidth <= HD) {
            m_appWiseOn.setDisplaySize(HD);
        } else if(nWidth <= FULLHD) {
            m_appWiseOn.setDisplaySize(FULLHD);
        }
    }

    /**
     * Back closes an open drawer first. Otherwise the first press starts a 2000 ms window and
     * shows the exit toast, and a second press inside that window ends the program. For example,
     * presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only restart the window.
     */
    @Override
    public void onBackPressed() {

        if(super.isOpenDrawer()) {
            super.setCloseDrawer();
        } else {
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {

                backKeyPressedTime = System.currentTimeMillis();
                showToast(this, "한번 더 누르면 앱이 종료됩니다.");

            } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {

                KillProgram();
            }
        }
    }


    /**
     * Dispatches every REST reply by its request code. The ListCompany, ListSector, ListBrk,
     * GetNoticeList and GetCompanySynonym branches form a chain: each stores its tables in
     * __ANDDATA and calls the next get step. mWids is new on each call, so every stored table is
     * its own map.
     */
    @Override
    public void onRequestSuccess(String strReqCode, String strContents) throws Exception {
        super.onRequestSuccess(strReqCode, strContents);

        Map<String, String[]> mWids = new HashMap<>();

        if(strReqCode.equals("VersionCheck")) {

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            _device_version = pInfo.versionName;

            JSONArray json = new JSONArray(strContents);
            JSONObject jobj = json.optJSONObject(0);
            _server_version = jobj.getString("VERSION").trim();
            String strComm = jobj.getString("COMM").trim();

            // A newer server version, compared number by number, forces the update dialog.
            // Otherwise the login screen opens.
            String[] strServer = _server_version.split("\\."), strDevice = _device_version.split("\\.");
            // For example, server 1.10.0 against device 1.9.2 compares 1 with 1, then 10 with 9,
            // so nCompare becomes 1. Missing parts count as 0, so 1.2 and 1.2.0 compare equal and
            // the loop stops at the first difference.
            int nCompare = 0;
            for(int i = 0; nCompare == 0 && i < Math.max(strServer.length, strDevice.length); i++) {
                nCompare = Integer.compare(i < strServer.length ? Integer.parseInt(strServer[i]) : 0, i < strDevice.length ? Integer.parseInt(strDevice[i]) : 0);
            }
            if(nCompare > 0) {
                PopupNewVersion(_server_version, strComm);
            } else {
                OpenLoginActivity();
            }
        }
        else if(strReqCode.equals("ListCompany")) {

            JSONArray json = new JSONArray(strContents);

            for(int i=0;i<json.length();i++) {

                JSONObject jobj = json.getJSONObject(i);

                // KEY_COMPANY maps each company code to {Korean name, RECEPT}.
                String[] strData = {jobj.getString("CMP_NM_KOR"), jobj.getString("RECEPT")};
                mWids.put(jobj.getString("CMP_CD"), strData);
            }
            __ANDDATA.put("KEY_COMPANY", mWids);

            getSec_list();
        }
        else if(strReqCode.equals("ListSector")) {

            JSONArray json = new JSONArray(strContents);

            // Two autocomplete rows per sector, one matched by name and one by code, both carrying
            // the same code and name so that typing either finds the sector. For example, 5
            // sectors give 10 rows, and column 3 keeps the level.
            String[][] arrData = new String[json.length()*2][4];

            for(int i=0;i<json.length();i++) {

                JSONObject jobj = json.getJSONObject(i);

                // KEY_SECTOR maps each sector code to {name, level, RECEPT}.
                String[] strData = {jobj.getString("SEC_NM"), jobj.getString("SEC_LVL"),jobj.getString("RECEPT")};
                mWids.put(jobj.getString("SEC_CD"), strData);

                // "AUTO_FIRST_SECTOR"
                arrData[i*2][0] = jobj.getString("SEC_NM");
                arrData[i*2][1] = jobj.getString("SEC_CD");
                arrData[i*2][2] = jobj.getString("SEC_NM");
                arrData[i*2][3] = jobj.getString("SEC_LVL");

                arrData[i*2+1][0] = jobj.getString("SEC_CD");
                arrData[i*2+1][1] = jobj.getString("SEC_CD");
                arrData[i*2+1][2] = jobj.getString("SEC_NM");
                arrData[i*2+1][3] = jobj.getString("SEC_LVL");
            }
            __ANDDATA.put("KEY_SECTOR", mWids);
            __ANDDATA.put("AUTO_FIRST_SECTOR", arrData);

            getBrk_list();
        }
        else if(strReqCode.equals("ListBrk")) {

            JSONArray json = new JSONArray(strContents);
            // Three rows per brokerage, matched by Korean name, English name and code. All three
            // show the Korean name, which runFirstComplete uses to drop the duplicates.
            String[][] arrData = new String[json.length()*3][3];

            for(int i=0;i<json.length();i++) {

                JSONObject jobj = json.getJSONObject(i);

                // The KEY_BROKERAGE value holds four fields: both names, RECEPT_YN and RECEPT.
                String[] strData = {jobj.getString("BRK_NM_KOR"), jobj.getString("BRK_NM_ENG"), jobj.getString("RECEPT_YN"), jobj.getString("RECEPT")};
                mWids.put(jobj.getString("BRK_CD"), strData);

                // "AUTO_FIRST_BROKERAGE"
                arrData[i*3][0] = jobj.getString("BRK_NM_KOR");
                arrData[i*3][1] = jobj.getString("BRK_CD");
                arrData[i*3][2] = jobj.getString("BRK_NM_KOR");

                arrData[i*3+1][0] = jobj.getString("BRK_NM_ENG");
                arrData[i*3+1][1] = jobj.getString("BRK_CD");
                arrData[i*3+1][2] = jobj.getString("BRK_NM_KOR");

                arrData[i*3+2][0] = jobj.getString("BRK_CD");
                arrData[i*3+2][1] = jobj.getString("BRK_CD");
                arrData[i*3+2][2] = jobj.getString("BRK_NM_KOR");
            }
            __ANDDATA.put("KEY_BROKERAGE", mWids);
            __ANDDATA.put("AUTO_FIRST_BROKERAGE", arrData);

            getNotification_list();
        }
        else if(strReqCode.equals("GetNoticeList")) {

            Map<String, String[]> mWidsWire = new HashMap<>();
            Map<String, String[]> mWidsMsg = new HashMap<>();

            JSONArray json = new JSONArray(strContents);

            for(int i=0;i<json.length();i++) {

                JSONObject jobj = json.getJSONObject(i);

                String strData[] = {jobj.getString("NOTICE_NAME"), jobj.getString("RECEPT")};
                // Notices are split by NOTICE_TYP into the W and M maps, and any other type is
                // dropped. Both maps are stored even when one stays empty, which keeps
                // getNotification_list from fetching again.
                if(jobj.getString("NOTICE_TYP").equals("W")) {
                    mWidsWire.put(jobj.getString("NOTICE_CD"), strData);
                } else if(jobj.getString("NOTICE_TYP").equals("M")) {
                    mWidsMsg.put(jobj.getString("NOTICE_CD"), strData);
                }
            }

            __ANDDATA.put("KEY_DISCLOSURE", mWidsWire);
            __ANDDATA.put("KEY_MESSAGE", mWidsMsg);

            getCompanyAutoFit_list();
        }
        else if(strReqCode.equals("GetCompanySynonym")) {

            JSONArray json = new JSONArray(strContents);
            // One row per synonym, shaped {synonym, code, name}. Several synonyms of one company
            // appear once in the dropdown because of the dedup by name.
            String[][] arrData = new String[json.length()][3];

            for(int i=0;i<json.length();i++) {

                JSONObject jobj = json.getJSONObject(i);

                arrData[i][0] = jobj.getString("SYNONYM");
                arrData[i][1] = jobj.getString("CMP_CD");
                arrData[i][2] = jobj.getString("CMP_NM");
            }
            __ANDDATA.put("AUTO_FIRST_COMPANY", arrData);

            InitWidget();
        }
        else if(strReqCode.equals("GetInitInfo")) {

            JSONObject json = new JSONObject(strContents);

            int nREG_YN = json.getInt("REG_YN");
            int nVALID_YN = json.getInt("VALID_YN");
            String strEVVATRO_ID = json.getString("EVVATRO_ID");

            // A VALID_YN of 0 shows a dialog that cannot be cancelled and whose only button ends
            // the program. Otherwise a REG_YN of 0 marks a first-time user, the id is stored, and
            // the version check follows.
            if(nVALID_YN == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("알림");
                builder.setCancelable(false);
                builder.setMessage("허용되지 않은 사용자입니다.\nWiseON이 종료됩니다.");
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KillProgram();
                    }
                });
                builder.show();
            } else {
                __USERDAT.set_is_first_user(nREG_YN == 0 ? true : false);
                __USERDAT.set_user_evvatro_id(strEVVATRO_ID);
                chkVersion();

            }
        }
        else if(strReqCode.equals("SetFcmToken")) {

            JSONObject json = new JSONObject(strContents);
            int nFlag = json.getInt("FLAG");

            // Only a FLAG of 1 loads the first page; any other value just closes the progress,
            // leaving the list empty.
            if(nFlag == 1) {
                getDisclosureList(0, "");
            }
           super.ProgressClose();
        }
        else if(strReqCode.equals("GetMainList")) {

            JSONArray json = new JSONArray(strContents);
            for(int i=0;i<json.length();i++) {

                JSONObject jobj = json.getJSONObject(i);

                // Each JSON object becomes one row appended after the rows already shown, so a
                // next page extends the list instead of replacing it.
                DisclosureBean objDisclosureBean = new DisclosureBean(jobj);
                m_DisclosureList.add(objDisclosureBean);
            }
            m_DisclosureAdapter.notifyDataSetChanged();
            // Restores the saved scroll only after a next page. After a first page, _nOldCount is
            // 0 and the list stays at the top.
            if(_nOldCount > 0) {
                listDisclosure.setSelectionFromTop(_nFirstPosition, _nPosition);
            }

            super.ProgressClose();
        }
        else if(strReqCode.equals("GetTodayCount")) {

            JSONObject json = new JSONObject(strContents);

            String strTotalCnt = json.getString("TOTAL_CNT");
            String strDisclosureCnt = json.getString("DISCLOSURE_CNT");
            String strMessageCnt = json.getString("MESSAGE_CNT");

            // The three counts arrive as strings and go to the drawer unchanged, together with the
            // stored user name and a suffix.
            super.SetDrawerInfo(__USERDAT.get_user_name() + "님", strTotalCnt, strDisclosureCnt, strMessageCnt);
        }
    }

    /**
     * The update dialog cannot be cancelled. Close ends the program, while upgrade opens the
     * market page for this package and finishes the activity. Literal backslash-n pairs in the
     * server comment are turned into real line breaks.
     */
    private void PopupNewVersion(String _version, String _comment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String strContents = "#WiseON 모바일(안드로이드)\nVersion : " + _version + "\n\n" + "#업그레이드 내용\n" + _comment.replace("\\n", "\n");

        builder.setIcon(R.drawable.icon);
        builder.setCancelable(false);
        builder.setTitle("[ EvvaTro 업그레이드 안내 ]");
        builder.setMessage(strContents);
        builder.setNegativeButton("닫기(프로그램 종료)", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                KillProgram();
            }
        });
        builder.setPositiveButton("업그레이드", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Each get step requests its table only when __ANDDATA lacks it, and otherwise moves straight
     * to the next step. Tables already present are therefore not fetched again, and the chain
     * still reaches InitWidget.
     */
    private void getCmp_list() {

        if(__ANDDATA.get("KEY_COMPANY") == null) {
            evvaTroRestClient.getCompanyList(__USERDAT.get_ini_phonenumber(), "", MY_FLAG_ALL, this);
        } else {
            getSec_list();
        }
    }

    private void getSec_list() {

        if(__ANDDATA.get("KEY_SECTOR") == null) {
            evvaTroRestClient.getSectorList(__USERDAT.get_ini_phonenumber(), "", MY_FLAG_ALL, this);
        } else {
            getBrk_list();
        }
    }

    private void getBrk_list() {

        if(__ANDDATA.get("KEY_BROKERAGE") == null) {
            evvaTroRestClient.getBrokerageList(__USERDAT.get_ini_phonenumber(), MY_FLAG_ALL, this);
        } else {
            getNotification_list();
        }
    }

    private void getNotification_list() {

        // If either notice map is missing, both are fetched, since one GetNoticeList reply fills
        // both.
        if(__ANDDATA.get("KEY_DISCLOSURE") == null || __ANDDATA.get("KEY_MESSAGE") == null) {
            evvaTroRestClient.getNotificationList(__USERDAT.get_ini_phonenumber(), MY_FLAG_ALL, this);
        } else {
            getCompanyAutoFit_list();
        }
    }

    private void getCompanyAutoFit_list() {

        // The reply arrives as GetCompanySynonym, which stores the company autocomplete rows and
        // then calls InitWidget.
        if(__ANDDATA.get("AUTO_FIRST_COMPANY") == null || __ANDDATA.get("AUTO_FIRST_COMPANY") == null) {
            evvaTroRestClient.getCompanyAutoFit(this);
        } else {
            InitWidget();
        }
    }

    @Override
    protected void getJsonResult(String func) throws Exception {
    }

    /**
     * The platform is cleared and login reopens only in the completion callback, once the Kakao
     * logout request has finished.
     */
    private void KakaoLogout() {

        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                ClearLoginPlatform();
                OpenLoginActivity();
            }
        });
    }

    /**
     * Turns off auto login, clears the saved password and platform, and saves them before login
     * reopens. Unlike the other two platforms, this logout finishes synchronously.
     */
    private void EvvatroLogout() {

        __USERDAT.set_ini_login_auto(false);
        __USERDAT.set_ini_login_pw("");
        __USERDAT.set_ini_login_platform("");
        __USERDAT.saveINI(WISEOnMainActivity.this);
        OpenLoginActivity();
    }

    /**
     * The tracker is created before logOut, so it sees the access token change from set to null.
     * Only that change clears the platform and reopens login.
     */
    private void FaceBookLogout() {

        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

                if (oldAccessToken != null && currentAccessToken == null) {
                    ClearLoginPlatform();
                    OpenLoginActivity();
                }
            }
        };
        LoginManager.getInstance().logOut();
    }

    /**
     * Only the platform is cleared and saved here; the other stored login fields stay as they are.
     */
    private void ClearLoginPlatform() {
        __USERDAT.set_ini_login_platform("");
        __USERDAT.saveINI(WISEOnMainActivity.this);
    }

    /**
     * An empty or unrecognised platform does nothing, so no login screen opens.
     */
    public void WiseOnAppLogout(){

        if(__USERDAT.get_ini_login_platform().equals("W")) {
            EvvatroLogout();
        } else if (__USERDAT.get_ini_login_platform().equals("K")) {
            KakaoLogout();
        } else if (__USERDAT.get_ini_login_platform().equals("F")) {
            FaceBookLogout();
        }
    }

    /**
     * Rows typed 공 open the disclosure view and all others open the message view. Both views get
     * the row's REF_ID and PARENT MAIN, and each replies under its own request code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        DisclosureBean itemValue = (DisclosureBean) parent.getItemAtPosition(position);

        if(itemValue.getTYP().equals("공")) {

            String strRef_id = itemValue.getREF_ID();
            Intent i = new Intent(WISEOnMainActivity.this, DisclosureViewActivity.class);
            i.putExtra("PARENT", "MAIN");
            i.putExtra("REF_ID", strRef_id);
            startActivityForResult(i, _REQUEST_VIEW_DISCLOSURE);
        } else {
            String strRef_id = itemValue.getREF_ID();
            Intent i = new Intent(WISEOnMainActivity.this, MessageViewActivity.class);
            i.putExtra("PARENT", "MAIN");
            i.putExtra("REF_ID", strRef_id);
            startActivityForResult(i, _REQUEST_VIEW_MESSAGE);
        }
    }

    /**
     * Returning true consumes the long press; no action is tied to it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * A list that fits on one screen never pages, because totalItemCount must exceed
     * visibleItemCount. For example, with 20 rows and rows 12 to 19 visible, 12 + 8 = 20, so the
     * next page loads, but only if the first visible row differs from the last call's.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Load the next page once the last row becomes visible
        if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > visibleItemCount
                && totalItemCount > 0  && mLastFirstVisibleItem != firstVisibleItem) {

            getDisclosureList(1, "");
        }

        // mLastFirstVisibleItem is updated after the check, so the check compares against the
        // previous call's value.
        if (view.getId() == listDisclosure.getId())
        {
            mLastFirstVisibleItem = listDisclosure.getFirstVisiblePosition();
        }
    }

    /**
     * The swipe spinner is stopped right after the request is sent, not when the reply arrives.
     */
    @Override
    public void onRefresh() {

        getDisclosureList(0, "");
        disclosureSwipe.setRefreshing(false);
    }

    @Override
    protected View initPopupMenuTitleView() {
        return null;
    }

    /**
     * Uses two row layouts chosen by TYP: 공 rows take the disclosure layout and all others the
     * message layout. Because getItemViewType separates them, the ListView passes back a
     * convertView only of the same type, so a recycled view matches the case that fills it.
     */
    private class DisclosureAdapter extends ArrayAdapter<DisclosureBean> {

        private ArrayList<DisclosureBean> items;
        /**
         * The count is 3 while only types 1 and 2 are returned, since getItemViewType must stay
         * below the count; type 0 goes unused.
         */
        private final static int VIEW_TYPE_COUNT = 3;
        private final static int VIEW_TYPE_DISCLOSURE = 1;
        private final static int VIEW_TYPE_MESSAGE = 2;

        public DisclosureAdapter(Context context, int textViewResourceId, ArrayList<DisclosureBean> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public int getItemViewType(int position) {

            String strType = items.get(position).getTYP();

            if(strType.equals("공")) {
                return VIEW_TYPE_DISCLOSURE;
            } else {
                return VIEW_TYPE_MESSAGE;
            }
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int type = getItemViewType(position);
            View listItemView = convertView;

            DisclosureBean o = items.get(position);
            try {

                switch (type) {
                    case VIEW_TYPE_DISCLOSURE:

                        if (convertView == null) {
                            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            listItemView = vi.inflate(R.layout.list_item_disclosure, null);
                        }

                        // In this layout a "null" comment or title shows as empty text.
                        if (o != null) {

                            CheckBox myCheckBox = (CheckBox) listItemView.findViewById(R.id.disclosureCheckItem);
                            ImageView myType = (ImageView) listItemView.findViewById(R.id.disclosureTextType);

                            TextView myComment = (TextView) listItemView.findViewById(R.id.disclosureTextTitle);
                            TextView myCompany = (TextView) listItemView.findViewById(R.id.disclosureTextCompany);
                            TextView myTime = (TextView) listItemView.findViewById(R.id.disclosureTextTime);

                            myCheckBox.setChecked(o.getCheck());
                            // The checkbox state is kept in step with the bean but hidden, in both
                            // layouts.
                            myCheckBox.setVisibility(View.GONE);

                            myType.setImageResource(R.drawable.icon_tit_disclosure);
                            myComment.setText(o.getCOMMENT().equals("null") ? "" : o.getCOMMENT());
                            myCompany.setText(o.getTITLE().equals("null") ? "" : o.getTITLE());
                            myTime.setText(o.getREG_TM());
                        }
                        break;

                    case VIEW_TYPE_MESSAGE:

                        if (convertView == null) {
                            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            listItemView = vi.inflate(R.layout.list_item_message, null);
                        }

                        // Message rows show the source as author. A "null" title shows a fixed
                        // placeholder instead of staying empty.
                        if (o != null) {

                            CheckBox myCheckBox = (CheckBox) listItemView.findViewById(R.id.messageCheckItem);
                            ImageView myType = (ImageView) listItemView.findViewById(R.id.messageTextType);

                            TextView myAuthor = (TextView) listItemView.findViewById(R.id.messageTextAuthor);
                            TextView myComment = (TextView) listItemView.findViewById(R.id.messageTextComment);
                            TextView myTitle = (TextView) listItemView.findViewById(R.id.messageTextTitle);
                            TextView myTime = (TextView) listItemView.findViewById(R.id.messageTextTime);

                            myCheckBox.setChecked(o.getCheck());
                            myCheckBox.setVisibility(View.GONE);

                            myType.setImageResource(R.drawable.icon_tit_message);
                            myAuthor.setText(o.getSOURCE());
                            myComment.setText(o.getCOMMENT().equals("null") ? "" : o.getCOMMENT());
                            myTitle.setText(o.getTITLE().equals("null") ? "제목없음" : o.getTITLE());
                            myTime.setText(o.getREG_TM());
                        }
                        break;
                }
            } catch (Exception e) {}
            // An exception while filling a row is swallowed, and the view is returned with
            // whatever was set before it.
            return listItemView;
        }
    }
}
