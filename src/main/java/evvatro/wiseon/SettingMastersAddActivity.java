/*
 * Lets the user choose companies ("C") or industry sectors ("S") from a searchable list, collect
 * the picks in a grid and send their codes to the server. The list adapter and the grid adapter
 * are kept in step through SetAddedItem and SetCheckedMasterCode, so ticking a list row adds a
 * grid entry and closing a grid entry unticks the matching row. The full sorted catalog is built
 * once in GetMasterArray, and FilterListView rebuilds the list from it, or from a match against
 * the search text, each time the text changes. Saving joins the grid codes with "|" and sends
 * them, and the server's success reply shows a count toast and closes the screen.
 */
package evvatro.wiseon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.CommonUtil;
import evvatro.common.Utility.SoundSearcher;
import evvatro.wiseon.Bean.MastersBean;

/**
 * 내기업 추가 Activity
 */
public class SettingMastersAddActivity extends EvvatroCommonActivity{

    /** 헤더 텍스트뷰 */
    private TextView txtTitle;

    /** 헤더 텍스트뷰 */
    private TextView txtSave;

    /** 기업/산업구분 체크(내기업, 내산업구분) */
    private String __strMasterType;

    /** 산업 분류 구분 (1, 2) */
    private int __nSectorType;

    /** 내기업(기업리스트) [기업코드][기업명] */
    private String[][] __strCode;

    /**
     * Only the group's visibility changes with the master type, because both radio buttons are
     * hidden below, so the sector level stays the one passed in SECTOR_TYPE.
     */
    private RadioGroup rdgSector;
    private RadioButton rdLarge;
    private RadioButton rdMedium;

    /** listview(내기업 추가) */
    private ListView lstMaster;

    /** 추가 요청된 listview  */
    private ArrayList<MastersBean> m_MastersAddList = null;
    /**
     * Replaced with a fresh adapter and bean list each time SettingMasters runs, so any reference
     * to it must be read again after a filter.
     */
    private MastersAddAdapter m_MastersAddAdapter = null;

    /** 추가 확정된 gridview  */
    private ArrayList<MastersBean> m_MastersAddedList = null;
    /**
     * Created once and kept for the whole screen, so grid picks survive every search and list
     * rebuild.
     */
    private MastersAddedAdapter m_MastersAddedAdapter = null;

    /** 추가 확정된 gridview  */
    private GridView gridAdded;

    /** 서치 글자 수정시 리스트 필터를 위한 에디트텍스트 */
    private EditText txtSearch;

    /** 헤더의 백버튼에 대한 이미지뷰 */
    private ImageView btnBack;

    //=============================================================================================================
    // Activity 초기화
    //=============================================================================================================

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {

        setContentView(R.layout.setting_masters_add);

        // MASTER_TYPE is compared with equals in many places, so this screen needs it to be
        // non-null, and only "C" and "S" are handled; SECTOR_TYPE falls back to 1 when missing.
        __strMasterType = getIntent().getStringExtra("MASTER_TYPE");
        __nSectorType = getIntent().getIntExtra("SECTOR_TYPE", 1);

        txtTitle = (TextView)findViewById(R.id.setting_masters_add_text_title);

        txtSave = (TextView)findViewById(R.id.setting_masters_add_save);
        // Hidden until the grid holds at least one entry; SetAddedItem toggles it after every
        // change.
        txtSave.setVisibility(View.INVISIBLE);
        txtSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveMasters();
            }
        });

        gridAdded = (GridView)findViewById(R.id.setting_masters_add_added);

        rdgSector = (RadioGroup)this.findViewById(R.id.setting_masters_add_group_sector);
        rdLarge = (RadioButton)this.findViewById(R.id.setting_masters_add_radio_sector_l);
        rdMedium = (RadioButton)this.findViewById(R.id.setting_masters_add_radio_sector_m);

        // 산업구분
        if(__nSectorType == 2) rdMedium.setChecked(true);
        else rdLarge.setChecked(true);

        // Both buttons are hidden, so the checked state set just above is fixed for this screen
        // and only the group's visibility depends on the type.
        rdLarge.setVisibility(View.GONE);
        rdMedium.setVisibility(View.GONE);

        if(__strMasterType.equals("C")) {
            txtTitle.setText(R.string.headerSettingMyCompanyAdd);
            rdgSector.setVisibility(View.GONE);
        }else if(__strMasterType.equals("S")) {
            txtTitle.setText(R.string.headerSettingMySectorAdd);
            rdgSector.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView)this.findViewById(R.id.setting_masters_add_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        lstMaster = (ListView)this.findViewById(R.id.setting_masters_add_list);
        lstMaster.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on a row flips its check, and setCheckedWithIndex passes the
                // change on to the grid.
                m_MastersAddAdapter.setCheckedWithIndex(position, !m_MastersAddAdapter.isCheckedWithIndex(position));
            }
        });

        //====================================================================
        // 돋보기 아이콘 사이즈 수정 및 터치이벤트
        //====================================================================
        txtSearch = (EditText)this.findViewById(R.id.setting_masters_add_text_search);

        // The icon is sized in dp: with density 2.0 the bounds become 60 by 40 pixels, whatever
        // the drawable's own size.
        float scale = getResources().getDisplayMetrics().density;
        Drawable searchIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_search, null);
        searchIcon.setBounds(0, 0, Math.round(30*scale), Math.round(20*scale));
        txtSearch.setCompoundDrawables(null, null, searchIcon, null);
        // Every edit filters again, so the list always follows the current text, including
        // clearing it back to the full catalog.
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(final Editable s) {
                FilterListView();
            }
        });
        txtSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for the search action marks it as handled; other actions
                // fall through to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    FilterListView();
                    return true;
                }
                return false;
            }
        });
        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand drawable set above; the check treats a release
                    // inside its width at the right edge as a tap on the icon, e.g. in a 600 px
                    // wide field with a 60 px icon, any x of 540 or more runs the filter.
                    if(event.getX() >= (txtSearch.getWidth() - txtSearch.getCompoundDrawables()[2].getBounds().width())){

                        FilterListView();

                        return true;
                    }
                }
                return false;
            }
        });

        //========================================
        // 데이터 세팅
        //========================================
        GetMasterArray();

        // The catalog must be filled before this call, because with empty search text the filter
        // shows it unchanged.
        GetMasters();

        // The grid is set up after the list, and the list starts with no checks, so the two agree
        // from the start.
        m_MastersAddedList = new ArrayList<MastersBean>();
        m_MastersAddedAdapter = new MastersAddedAdapter(this, R.layout.setting_masters_add, m_MastersAddedList);
        gridAdded.setAdapter(m_MastersAddedAdapter);
    }

    //=============================================================================================================
    // Contents
    //=============================================================================================================

    private void SetCheckedMasterCode(String strCode, boolean bCheck){
        // Finds the row in the visible list whose code matches and sets its check, which also
        // updates the grid through setCheckedWithIndex; if the code is not in the current,
        // possibly filtered, list, nothing changes.
        int nIndex = -1;
        boolean check = false;

        // Scans from the end and stops at the first hit, so with duplicate codes the last one
        // wins.
        for (int i = m_MastersAddAdapter.getCount() - 1; i >= 0; i--) {
            if (m_MastersAddAdapter.getCodeWithIndex(i).equals(strCode)) {
                nIndex = i;
                check = true;
                break;
            }
        }

        if(check){
            m_MastersAddAdapter.setCheckedWithIndex(nIndex, bCheck);
        }
    }

    /**
     * Keeps the grid in line with one row's check state: a checked code not yet in the grid is
     * added, an unchecked code found there is removed, and the other two cases leave the grid as
     * it is, so repeated calls with the same state never add duplicates. Afterwards the save
     * button is shown only while the grid is non-empty.
     */
    private void SetAddedItem(String strName, String strCode, boolean bCheck){
        int nIndex = -1;
        boolean check = false;

        for (int i = m_MastersAddedAdapter.getCount() - 1; i >= 0; i--) {
            if (m_MastersAddedAdapter.getCodeWithIndex(i).equals(strCode)) {
                nIndex = i;
                check = true;
                break;
            }
        }

        // nIndex stays -1 when the code was not found, and the removal branch is only reached when
        // it was found.
        if (!check) { //  추가
            if(bCheck) m_MastersAddedAdapter.MastersAddedItem(strName ,strCode);
        } else { //  추가된 Item 삭제
            if(!bCheck) m_MastersAddedAdapter.MastersAddedRemoveItem(nIndex);
        }

        if(m_MastersAddedAdapter.getCount() > 0) txtSave.setVisibility(View.VISIBLE);
        else txtSave.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the sorted catalog shown when the search box is empty, from the shared data map under
     * KEY_COMPANY or KEY_SECTOR. Each map key becomes the code in column 0 and value[0] the name
     * in column 1, and for sectors value[1] goes in column 2 as the level. Companies sort by name
     * and sectors by code, so the map's own key order does not matter.
     */
    private void GetMasterArray(){
        HashMap<String, String[]> hashMasterData = new HashMap<String, String[]>();

        String key = "";
        int nDimension = 1;

        if(__strMasterType.equals("C")) {
            key = "KEY_COMPANY";
            nDimension = 2;
        }else if(__strMasterType.equals("S")) {
            key = "KEY_SECTOR";
            nDimension = 3;
        }

        // The row count is the map size, so every entry gets exactly one row, and the loop below
        // fills them in the map's iteration order before sorting.
        __strCode = new String[((Map<?, ?>)__ANDDATA.get(key)).size()][nDimension];

        Map<String, String[]> map = (Map<String, String[]>)__ANDDATA.get(key);
        int i = 0;

        for(String keys :  map.keySet()){
            String[] value = map.get(keys);

            __strCode[i][0] = keys;
            __strCode[i][1] = value[0];

            // Only sector rows have the third column, since nDimension is 3 only for "S".
            if(__strMasterType.equals("S")) __strCode[i][2] = value[1];

            i++;
        }

        // Same ordering as in FilterListView, so a filtered list and the full list share one sort
        // order.
        Arrays.sort(__strCode, new Comparator<String[]>() {
            @Override
            public int compare(final String[] entry1, final String[] entry2) {
                if(__strMasterType.equals("C")) {
                    return entry1[1].compareTo(entry2[1]);
                } else {
                    return entry1[0].compareTo(entry2[0]);
                }
            }
        });
    }

    /**
     * Rebuilds the list from the search text. Rows in the AUTO_FIRST_* table are matched on column
     * 0 with SoundSearcher, and the following columns give code, name and, for sectors, the level.
     * Matching rows are reduced to distinct code/name(/level) rows, sorted and shown. Empty text
     * shows the full catalog, and text with no matches leaves the list as it was.
     */
    private void FilterListView(){
        ArrayList<String> list = new ArrayList<String>();
        String key = "";
        int nDimension = 1;

        if(__strMasterType.equals("C")) key = "AUTO_FIRST_COMPANY";
        else if(__strMasterType.equals("S")) key = "AUTO_FIRST_SECTOR";

        String[][] strItem = (String[][])__ANDDATA.get(key);

        // With no text the match loop is skipped entirely, so the table is only read when there is
        // something to search.
        if(txtSearch.getText().length() > 0) {
            for (int i = 0; i < strItem.length; i++) {
                if (SoundSearcher.matchString(strItem[i][0], txtSearch.getText().toString())) {
                    String strTemp = "";

                    if(__strMasterType.equals("C")) {
                        // Fields are joined with COLUMN_DELIMITER so a whole row can be
                        // compared as one string for duplicates, then split back into columns
                        // below.
                        strTemp = strItem[i][1]+COLUMN_DELIMITER+strItem[i][2];
                        nDimension = 2;
                    }else if(__strMasterType.equals("S")) {
                        strTemp = strItem[i][1]+COLUMN_DELIMITER+strItem[i][2]+COLUMN_DELIMITER+strItem[i][3];
                        nDimension = 3;
                    }

                    boolean flag = false;

                    // A linear scan of the rows already kept; several table rows can carry the
                    // same code and name, and only the first one is kept.
                    for(int j = 0; j < list.size(); j++){
                        if(list.get(j).equals(strTemp)){
                            flag = true;
                            break;
                        }
                    }

                    if(!flag)
                        list.add(strTemp);
                }
            }

            // When nothing matched, SettingMasters is not called and the current list and its
            // checks stay on screen.
            if(list.size() > 0) {
                // nDimension was set by the last matching row, and every match sets it the same
                // way because the master type does not change.
                String[][] strFilterData = new String[list.size()][nDimension];

                for (int j = 0; j < list.size(); j++) {
                    // Splitting brings back the columns joined above, so column 0 is the code and
                    // column 1 the name, matching what SettingMasters expects.
                    String[] strSplit = list.get(j).split(COLUMN_DELIMITER);
                    strFilterData[j][0] = strSplit[0];
                    strFilterData[j][1] = strSplit[1];

                    if(nDimension == 3) strFilterData[j][2] = strSplit[2];
                }

                Arrays.sort(strFilterData, new Comparator<String[]>() {
                    @Override
                    public int compare(final String[] entry1, final String[] entry2) {
                        if(__strMasterType.equals("C")) {
                            return entry1[1].compareTo(entry2[1]);
                        } else {
                            return entry1[0].compareTo(entry2[0]);
                        }
                    }
                });

                SettingMasters(strFilterData);
            }
        }else{
            // The full catalog from GetMasterArray is shown unchanged.
            SettingMasters(__strCode);
        }
    }

    private void GetMasters(){
        // 현재 검색어 기준으로 리스트 구성
        FilterListView();
    }

    //=============================================================================================================
    // 데이터 요청 및 리스팅
    //=============================================================================================================

    //-------------------------------------------------------------------------------------------------------------
    // Event 처리용
    //-------------------------------------------------------------------------------------------------------------

    @Override
    public void onRequestSuccess(String methodName, String response)throws Exception{
        // The parent handler runs first, before this screen reacts to the reply.
        super.onRequestSuccess(methodName,response);

        //------------------------------------------------------------------------------------------------------
        // Contents control
        //------------------------------------------------------------------------------------------------------

        if(methodName.equals("SetMyCompany") || (methodName.equals("SetMySector"))){
            // Only the two save replies lead to the toast and closing the screen; other method
            // names only hide the keyboard below.
            ShowCheckedCount();
        }

        // The keyboard is hidden after every successful reply, whatever the method.
        CommonUtil.SoftKeyboardVisible(false, txtSearch, this);
    }

    @Override
    protected void getJsonResult(String methodName) throws  Exception{}

    @Override
    protected void onReady() throws Exception{}

    @Override
    protected View initPopupMenuTitleView() {
        return null;
    }

    /**
     * Makes a new bean list and adapter from rows of [code, name] or [code, name, level] and sets
     * it on the list view. Every bean starts unchecked, so after a rebuild no row is ticked even
     * if its code is already in the grid; ticking such a row leaves the grid alone, and unticking
     * it removes the entry.
     */
    private void SettingMasters(String[][] strItem){
        int nLayout = R.layout.setting_masters_add;

        m_MastersAddList = new ArrayList<MastersBean>();
        m_MastersAddAdapter = new MastersAddAdapter(this, nLayout, m_MastersAddList);

        for(int i = 0; i < strItem.length ; i++) {
            String code = strItem[i][0];
            String name = strItem[i][1];
            String type = "";

            // Sector rows carry their level in column 2; for companies it stays empty and is not
            // used.
            if(__strMasterType.equals("S")) type = strItem[i][2];

            if(__strMasterType.equals("C")){
                MastersBean bean = new MastersBean(false, code, name);
                m_MastersAddList.add(bean);
            }

            if(__strMasterType.equals("S")) {
                // 산업 분류 구분에 따라 출력 리스트를 구성한다.
                if((type.equals("1") && __nSectorType == 1) ||
                        (type.equals("2")  && __nSectorType == 2)){
                    MastersBean bean = new MastersBean(false, code, name);
                    m_MastersAddList.add(bean);
                }
            }

        }

        // Setting the adapter again replaces the whole list, so the scroll position is not kept.
        lstMaster.setAdapter(m_MastersAddAdapter);
    }

    /** 버턴 눌렀을때 처리 */
    private void ShowCheckedCount(){
        // For example, three grid entries in company mode give "3개의 기업이 등록되었습니다.".
        String strMsg = String.valueOf(m_MastersAddedAdapter.getCount()) + "개의 ";

        if(__strMasterType.equals("C"))
            strMsg += "기업";
        else
            strMsg += "산업";

        strMsg += "이 등록되었습니다.";

        showToast(this, strMsg);
        // Closes the screen after the toast, so a successful save always ends here.
        finish();
    }

    private void SaveMasters() {
        // With an empty grid nothing is sent and the screen just goes back.
        if(m_MastersAddedAdapter.getCount() > 0) {
            String strMasterCode = "";

            // Joins the grid codes in grid order with "|", e.g. codes A, B and C become "A|B|C".
            for (int i = 0; i < m_MastersAddedAdapter.getCount(); i++) {
                if (i == 0) {
                    strMasterCode = m_MastersAddedAdapter.getCodeWithIndex(i);
                } else {
                    strMasterCode += "|" + m_MastersAddedAdapter.getCodeWithIndex(i);
                }
            }

            // Both calls pass "I" as the mode and this activity as the callback, so the reply
            // comes back through onRequestSuccess.
            if (__strMasterType.equals("C")) {
                // 내기업 저장
                evvaTroRestClient.saveMyCompany(__USERDAT.get_ini_phonenumber(), strMasterCode, "I", this);
            } else if (__strMasterType.equals("S")) {
                // 내산업분류 저장
                evvaTroRestClient.saveMySector(__USERDAT.get_ini_phonenumber(), strMasterCode, "I", this);
            }
        }

        // Runs straight after the request is started, whether anything was sent or not.
        onBackPressed();
    }

    //-------------------------------------------------------------------------------------------------------------
    // ListView Adapter
    //-------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------
    // (MastersAddAdapter)---------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------
    private class MastersAddAdapter extends ArrayAdapter<MastersBean> {

        /**
         * The same list object the activity holds in m_MastersAddList, so changes here are seen
         * there.
         */
        private ArrayList<MastersBean> items;

        public boolean isCheckedWithIndex(int nIndex){
            return items.get(nIndex).getCheck();
        }

        /**
         * Sets a row's check, mirrors it into the grid through SetAddedItem and redraws the list;
         * used both for row taps and for closing grid entries.
         */
        public void setCheckedWithIndex(int nIndex, boolean bCheck){
            MastersBean item = items.get(nIndex);
            item.setCheck(bCheck);

            SetAddedItem(item.getname(), item.getcode(), bCheck);

            notifyDataSetChanged();
        }

        public String getCodeWithIndex(int nIndex){
            return items.get(nIndex).getcode();
        }

        /**
         * Rows are built by the overriding getView, which inflates its own item layout.
         */
        public MastersAddAdapter(Context context, int textViewResourceId, ArrayList<MastersBean> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        /*** getView create **/
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so every field and the click listener are set again for
            // the bean now at this position.
            View v = convertView;
            final MastersBean bean = items.get(position);

            try {
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.setting_masters_add_item, null);
                }
                if (bean != null) {
                    CheckBox box = (CheckBox) v.findViewById(R.id.masters_item_add_check_item);
                    TextView txtCode = (TextView) v.findViewById(R.id.masters_item_add_text_code);
                    TextView txtName = (TextView) v.findViewById(R.id.masters_item_add_text_name);

                    box.setChecked(bean.getCheck());
                    txtCode.setText(bean.getcode());
                    txtName.setText(bean.getname());

                    // The listener is replaced on every bind so a recycled row's checkbox updates
                    // the bean it now shows, not an earlier one.
                    box.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox has already toggled itself, so the bean is updated to
                            // match it.
                            Boolean bCheck = ((CheckBox) v).isChecked();

                            bean.setCheck(bCheck);

                            // No notifyDataSetChanged here, because the checkbox already shows the
                            // new state; the grid adapter redraws itself.
                            SetAddedItem(bean.getname(), bean.getcode(), bCheck);
                        }
                    });

                }
            } catch (Exception e) {}

            // Errors while binding are swallowed and the view is returned as it stands.
            return v;
        }
    }

    /**
     * Holds the confirmed picks shown in the grid; each entry has a close button that removes it
     * and unticks the matching list row.
     */
    private class MastersAddedAdapter  extends ArrayAdapter<MastersBean> {
        private ArrayList<MastersBean> items;

        public void MastersAddedItem(String name, String code){
            // Grid beans are created checked; the list's own beans are separate objects with the
            // same code.
            MastersBean addedItem = new MastersBean(true, code, name);
            items.add(addedItem);

            notifyDataSetChanged();
        }

        /**
         * An index of -1 means "not found" and is ignored.
         */
        public void MastersAddedRemoveItem(int nIndex){
            if(nIndex != -1) {
                items.remove(nIndex);

                notifyDataSetChanged();
            }
        }

        public String getCodeWithIndex(int nIndex){
            return items.get(nIndex).getcode();
        }

        public MastersAddedAdapter(Context context, int textViewResourceId, ArrayList<MastersBean> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        /*** getView Method **/
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // The close listener keeps this position and bean from binding time, and
            // notifyDataSetChanged after a removal binds every cell again, so the positions stay
            // current.
            final MastersBean listItem = items.get(position);

            try {
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.setting_masters_add_added_layout, null);
                }
                if (listItem != null) {
                    TextView txtName = (TextView) v.findViewById(R.id.setting_masters_add_added_text);
                    ImageView btnClose = (ImageView)v.findViewById(R.id.setting_masters_add_added_close);

                    txtName.setText(listItem.getname());

                    btnClose.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Removed here first, so the SetAddedItem call that follows through
                            // the list finds no grid entry and removes nothing twice.
                            items.remove(position);

                            // Unticks the row only if the code is in the current list; if it has
                            // been filtered out, only the grid entry goes.
                            SetCheckedMasterCode(listItem.getcode(), false);

                            notifyDataSetChanged();
                        }
                    });

                }
            } catch (Exception e) {}

            return v;
        }
    }
}
