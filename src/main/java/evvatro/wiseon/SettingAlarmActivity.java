/*
 * Shows a checklist of notification codes for type "W" (disclosure) or "M" (message) and saves
 * each check change to the server. The codes and display names come from a master map in
 * __ANDDATA, copied into __strCode by GetMasterArray. GetMyAlarmMaster then asks the server for
 * the user's saved codes, and the "GetNoticeList" reply in onRequestSuccess filters them into
 * __lstMyCode. SettingMasters then rebuilds the adapter with each row checked when its code is in
 * that list. Row clicks, row checkboxes and the select-all box all send the new state through
 * SaveAlarm, and choosing the other radio button repeats the whole load for the other type.
 */
package evvatro.wiseon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.wiseon.Bean.MastersBean;

public class SettingAlarmActivity extends EvvatroCommonActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView txtTitle;
    private CheckBox chkAll;
    private ImageView btnBack;
    private RadioButton rdDisclosure, rdMessage;
    private ListView lstAlarm;
    private ArrayList<MastersBean> m_AlarmList = null;
    private AlarmAdapter m_AlarmAdapter = null;
    /**
     * Rows of [code, display name] for the current type, in the map's key iteration order, which
     * becomes the list order.
     */
    private String[][] __strCode;
    /**
     * Codes the server returned for the current type; replaced as a whole on each "GetNoticeList"
     * reply.
     */
    private List<String> __lstMyCode;
    /**
     * "W" or "M"; any intent value other than "M" starts with the disclosure radio checked.
     */
    private String __strMasterType;

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {

        setContentView(R.layout.setting_alarm);

        __strMasterType = getIntent().getStringExtra("MASTER_TYPE");

        txtTitle = (TextView) findViewById(R.id.setting_alarm_text_title);
        txtTitle.setText(R.string.headerSettingMyAlarm);

        chkAll = (CheckBox) findViewById(R.id.setting_alarm_checkall);
        // Applies the select-all box's new state to every row and sends one save per row, even for
        // rows already in that state; with 5 rows, 5 requests go out.
        chkAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < m_AlarmAdapter.getCount(); i++) {
                    m_AlarmAdapter.setCheckedWithIndex(i, chkAll.isChecked());
                    SaveAlarm(m_AlarmAdapter.isCheckedWithIndex(i),
                            m_AlarmAdapter.getCodeWithIndex(i));
                }
                // Re-derives the select-all state from the rows, which after the loop all match
                // the box.
                m_AlarmAdapter.CheckedAllClick();
            }
        });

        btnBack = (ImageView) findViewById(R.id.setting_alarm_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        rdDisclosure = (RadioButton) findViewById(R.id.setting_alarm_disclosure);
        rdMessage = (RadioButton) findViewById(R.id.setting_alarm_message);

        if(__strMasterType.equals("M")) {
            rdMessage.setChecked(true);
        }
        else {
            rdDisclosure.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked, so the starting selection does
        // not trigger a second load.
        rdDisclosure.setOnCheckedChangeListener(this);
        rdMessage.setOnCheckedChangeListener(this);

        lstAlarm = (ListView) findViewById(R.id.setting_alarm_list);
        lstAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
                // Toggles the row's bean, which redraws the row through notifyDataSetChanged, then
                // saves the new state.
                m_AlarmAdapter.setCheckedWithIndex(pos, !m_AlarmAdapter.isCheckedWithIndex(pos));
                SaveAlarm(m_AlarmAdapter.isCheckedWithIndex(pos),
                        m_AlarmAdapter.getCodeWithIndex(pos));
            }
        });

        // The master array must be filled before the request, because the reply handler builds
        // rows from __strCode.
        GetMasterArray();
        GetMyAlarmMaster();
    }

    @Override
    protected void onReady() throws Exception {
    }

    @Override
    protected void getJsonResult(String strJsonData) throws Exception {
    }

    @Override
    protected View initPopupMenuTitleView() {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching radios fires for both buttons; the one turning off reports false and is
        // ignored, so each switch reloads once.
        if(isChecked) {
            if(buttonView.getId() == rdDisclosure.getId() || buttonView.getId() == rdMessage.getId()) {
                if(buttonView.getId() == rdDisclosure.getId()) {
                    __strMasterType = "W";
                }
                else {
                    __strMasterType = "M";
                }

                GetMasterArray();
                GetMyAlarmMaster();
            }
        }
    }

    /**
     * Copies each master map entry into __strCode, using the key as the code and the first
     * attribute as the display name.
     */
    private void GetMasterArray() {
        Map<String,String[]> map;
        String strKey = "";
        int intColumnCount = 2;

        if(__strMasterType.equals("W")) {
            strKey = "KEY_DISCLOSURE";
        }
        else if(__strMasterType.equals("M")) {
            strKey = "KEY_MESSAGE";
        }
        else {
            intColumnCount = 1;
        }

        // Unchecked cast; each value array is expected to hold the display name at index 0.
        map = (Map<String,String[]>) this.__ANDDATA.get(strKey);
        this.__strCode = new String[map.size()][intColumnCount];
        String strTitle;
        String[] arrAttribute;
        int i = 0;

        Set<String> sSymbols = map.keySet();
        Iterator<String> itSymbols = sSymbols.iterator();

        while (itSymbols.hasNext())
        {
            strTitle = itSymbols.next();
            arrAttribute = map.get(strTitle);

            this.__strCode[i][0] = strTitle;
            this.__strCode[i][1] = arrAttribute[0];
            i++;
        }
    }

    private void GetMyAlarmMaster() {
        // The reply comes back through onRequestSuccess under the method name "GetNoticeList".
        this.evvaTroRestClient.getNotificationList(
                __USERDAT.get_ini_phonenumber(),
                MY_FLAG_OWN,
                this);
    }

    @Override
    public void onRequestSuccess(String methodName, String result) throws Exception {
        // The base class handles the reply first; this class acts only on "GetNoticeList".
        super.onRequestSuccess(methodName, result);

        if (methodName.equals("GetNoticeList")) {
            List<String> lstTemp = new ArrayList<String>();
            JSONArray jsonArr = new JSONArray(result);
            JSONObject jObj;

            for (int i = 0; i < jsonArr.length(); i++) {
                jObj = jsonArr.getJSONObject(i);
                String strType = jObj.getString("NOTICE_TYP");
                // Keeps only entries whose NOTICE_TYP matches the current type; with type "W",
                // entries typed "M" or anything else are dropped.
                if (strType.equals("W") && __strMasterType.equals("W") ||
                        strType.equals("M") && __strMasterType.equals("M")) {
                    lstTemp.add(jObj.getString("NOTICE_CD"));
                }
            }

            __lstMyCode = lstTemp;
            SettingMasters();
        }
    }

    /**
     * Builds a fresh bean list and adapter on every call, so switching types replaces all rows
     * rather than merging them.
     */
    private void SettingMasters() {
        m_AlarmList = new ArrayList<MastersBean>();
        m_AlarmAdapter = new AlarmAdapter(this,
                R.layout.setting_alarm,
                m_AlarmList);

        for (int i = 0; i < __strCode.length; i++) {
            String strTitle = __strCode[i][0];
            String strName = __strCode[i][1];
            boolean blnCheck = false;
            // A row is checked when its code appears anywhere in __lstMyCode; duplicates in that
            // list change nothing.
            for (int j = 0; j < __lstMyCode.size(); j++) {
                if(__lstMyCode.get(j).equals(strTitle)) {
                    blnCheck = true;
                    break;
                }
            }

            // Rows are added only for type "W" or "M"; any other type leaves the list empty.
            if(__strMasterType.equals("W")) {
                MastersBean m = new MastersBean(blnCheck, strTitle, strName);
                m_AlarmList.add(m);
            }
            if(__strMasterType.equals("M")) {
                MastersBean m = new MastersBean(blnCheck, strTitle, strName);
                m_AlarmList.add(m);
            }
        }
        lstAlarm.setAdapter(m_AlarmAdapter);
        // Syncs the select-all box with the freshly loaded rows.
        m_AlarmAdapter.CheckedAllClick();
    }

    /**
     * Sends "I" for a checked code and "D" for an unchecked one.
     */
    private void SaveAlarm(boolean blnCheck, String strTitle) {
        this.evvaTroRestClient.saveMyDisclosure(
                __USERDAT.get_ini_phonenumber(),
                strTitle,
                blnCheck ? "I" : "D",
                this);
    }

    /**
     * Keeps the same list object it displays, so the index accessors read and change the beans
     * shown on screen.
     */
    private class AlarmAdapter extends ArrayAdapter<MastersBean> {

        private ArrayList<MastersBean> items;

        public AlarmAdapter(Context context, int textViewResourceId,
                ArrayList<MastersBean> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        public String getCodeWithIndex(int i) {
            MastersBean item = items.get(i);
            return item.getcode();
        }

        public boolean isCheckedWithIndex(int i) {
            MastersBean item = items.get(i);
            return item.getCheck();
        }

        public void setCheckedWithIndex(int i, boolean check) {
            MastersBean item = items.get(i);
            item.setCheck(check);
            notifyDataSetChanged();
        }

        /**
         * Sets the select-all box to true only when every row is checked; an empty list leaves it
         * true.
         */
        public void CheckedAllClick() {
            boolean blnAllCheck = true;
            for (int i = 0; i < getCount(); i++) {
                MastersBean item = items.get(i);
                if (!item.getCheck()) {
                    // 리스트 아이템중 하나라도 체크가 안되어 있으면 전체 선택 체크박스 해제
                    blnAllCheck = false;
                    break;
                }
            }
            chkAll.setChecked(blnAllCheck);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            final MastersBean listItem = items.get(position);

            try {
                // Reuses the recycled row view and inflates a new one only when none is given.
                if (v == null) {
                    v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.setting_alarm_item,
                            null);
                }

                if (listItem != null) {
                    CheckBox chkItem = (CheckBox) v.findViewById(R.id.setting_alarm_item_check);
                    TextView txtCode = (TextView) v.findViewById(R.id.setting_alarm_item_text_code);
                    txtCode.setVisibility(View.GONE);
                    TextView txtName = (TextView) v.findViewById(R.id.setting_alarm_item_text_name);

                    chkItem.setChecked(listItem.getCheck());
                    txtCode.setText(listItem.getcode());
                    txtName.setText(listItem.getname());

                    // The code travels in the tag, and the listener is replaced on every bind, so
                    // a recycled checkbox always acts for its current item.
                    chkItem.setTag(listItem.getcode());
                    chkItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String tag = (String) view.getTag();
                            Boolean blnCheck = ((CheckBox) view).isChecked();

                            SaveAlarm(blnCheck, tag);

                            // Updating the bean keeps the state when the row is redrawn; the
                            // checkbox already shows it, so no notify is needed.
                            listItem.setCheck(blnCheck);

                            // 한개라도 체크 안되어 있으면 전체선택 체크박스 해제
                            CheckedAllClick();

                        }
                    });
                }
            }
            catch (Exception e) {
            }

            // Exceptions while binding are swallowed, and the view is returned as far as it was
            // filled.
            return v;
        }
    }
}
