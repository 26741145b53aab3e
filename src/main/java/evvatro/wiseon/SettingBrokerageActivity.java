/*
 * Shows brokerages from a master map as toggle buttons in rows of three, split into two sections
 * by each entry's third attribute ("1" goes to the receipt section, anything else to the
 * non-receipt one). On create, the master is loaded into __strBrokerage and the user's saved codes
 * are requested. The "ListBrk" reply fills __strMyBrokerage and then builds the buttons,
 * pre-checking the saved codes. Each code toggle change is saved through ToggleChecked, which then
 * recomputes the "ALL" button. "ALL" sets every visible receipt toggle. A help overlay is shown
 * and hidden with its own buttons.
 */
package evvatro.wiseon;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;

public class SettingBrokerageActivity extends EvvatroCommonActivity {

    private ImageView btnBack, btnHelp;
    private LinearLayout layoutReceipt, layoutNonReceipt;
    /**
     * Rows of [code, name, section flag], where flag "1" marks the receipt section.
     */
    private String[][] __strBrokerage;
    /**
     * Saved codes in reply order; NewButton reads this array, so it must be set before
     * AddToggleButtons runs.
     */
    private String[] __strMyBrokerage;
    private RelativeLayout layoutHelp;
    private Button btnHelpClose;

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {
        setContentView(R.layout.setting_brokerage);

        btnBack = (ImageView) findViewById(R.id.setting_brokerage_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        btnHelp = (ImageView) findViewById(R.id.setting_brokerage_help);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layoutHelp.setVisibility(View.VISIBLE);
            }
        });

        layoutReceipt = (LinearLayout) findViewById(R.id.setting_brokerage_layout_receipt);
        layoutNonReceipt = (LinearLayout) findViewById(R.id.setting_brokerage_layout_nonreceipt);
        layoutHelp = (RelativeLayout) findViewById(R.id.setting_brokerage_text_help);
        layoutHelp.setVisibility(View.INVISIBLE);
        btnHelpClose = (Button) findViewById(R.id.setting_brokerage_text_help_close);
        btnHelpClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layoutHelp.setVisibility(View.INVISIBLE);
            }
        });

        // The master must be loaded before the list request, because the reply handler builds
        // buttons from __strBrokerage.
        getBrokerageMaster();
        this.evvaTroRestClient.getBrokerageList(
                __USERDAT.get_ini_phonenumber(),
                MY_FLAG_OWN,
                this);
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
    public void onRequestSuccess(String methodName, String result) throws Exception {
        super.onRequestSuccess(methodName, result);

        if (methodName.equals("ListBrk")) {
            JSONArray jsonArr = new JSONArray(result);
            JSONObject jObj;
            __strMyBrokerage = new String[jsonArr.length()];
            for (int i = 0; i < jsonArr.length(); i++) {
                jObj = jsonArr.getJSONObject(i);
                __strMyBrokerage[i] = jObj.getString("BRK_CD");
            }

            AddToggleButtons();
        }
    }

    private void getBrokerageMaster() {
        Map<String,String[]> map = (Map<String,String[]>) this.__ANDDATA.get("KEY_BROKERAGE");
        this.__strBrokerage = new String[map.size()][3];
        String strTitle;
        String[] arrAttribute;
        int i = 0;

        Set<String> sSymbols = map.keySet();
        Iterator<String> itSymbols = sSymbols.iterator();

        while (itSymbols.hasNext())
        {
            strTitle = itSymbols.next();
            arrAttribute = map.get(strTitle);

            this.__strBrokerage[i][0] = strTitle;
            this.__strBrokerage[i][1] = arrAttribute[0];
            // Attribute index 2 is the section flag; index 1 is not used here.
            this.__strBrokerage[i][2] = arrAttribute[2];
            i++;
        }
    }

    /**
     * Each counter tracks the buttons added to its section's current row set, and every third
     * button flushes the row into the section layout and starts a new one.
     */
    private void AddToggleButtons() {
        int intTempCntReceipt;
        int intTempCntNonReceipt;
        String strTemp;
        LinearLayout LLReceipt = new LinearLayout(this);
        LLReceipt.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout LLNonReceipt = new LinearLayout(this);
        LLNonReceipt.setOrientation(LinearLayout.HORIZONTAL);
        intTempCntReceipt = 0;
        intTempCntNonReceipt = 0;
        for (int i = 0; i < __strBrokerage.length; i++) {
            strTemp = __strBrokerage[i][2];

            // Before the first entry, whatever its section, "ALL" is placed first in the receipt
            // section, so "ALL" exists once whenever the master has at least one entry.
            if(i == 0) {
                intTempCntReceipt++;
                LLReceipt.addView(NewButton("전체", "ALL", true, true, true), GetLayoutParams(2));
            }

            if (strTemp.equals("1")) {
                intTempCntReceipt++;
                LLReceipt.addView( NewButton(__strBrokerage[i][1], __strBrokerage[i][0], true, true, false), GetLayoutParams(2));

                // "ALL" counts toward the three, so the first receipt row holds "ALL" plus two
                // codes; e.g. "ALL" plus 4 receipt codes gives count 5, one full row and a
                // remainder of 2.
                if(intTempCntReceipt % 3 == 0) {
                    layoutReceipt.addView(LLReceipt, GetLayoutParams(1));
                    LLReceipt = new LinearLayout(this);
                    LLReceipt.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
            else {
                intTempCntNonReceipt++;
                // Non-receipt buttons are created disabled, so they only show the saved state and
                // cannot be toggled.
                LLNonReceipt.addView(NewButton(__strBrokerage[i][1],
                        __strBrokerage[i][0],
                        true,
                        false,
                        false), GetLayoutParams(2));
                if(intTempCntNonReceipt % 3 == 0) {
                    layoutNonReceipt.addView(LLNonReceipt, GetLayoutParams(1));
                    LLNonReceipt = new LinearLayout(this);
                    LLNonReceipt.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
        }

        // Pads a partial row with invisible, disabled fillers so each row keeps three equal-weight
        // columns; remainder 1 needs two fillers, and remainder 2 needs one.
        if(intTempCntReceipt % 3 == 1) {
            LLReceipt.addView(NewButton("", "", false, false, false), GetLayoutParams(2));
            LLReceipt.addView(NewButton("", "", false, false, false), GetLayoutParams(2));
            layoutReceipt.addView(LLReceipt, GetLayoutParams(1));
        }
        else if(intTempCntReceipt % 3 == 2) {
            LLReceipt.addView(NewButton("", "", false, false, false), GetLayoutParams(2));
            layoutReceipt.addView(LLReceipt, GetLayoutParams(1));
        }

        if(intTempCntNonReceipt % 3 == 1) {
            LLNonReceipt.addView(NewButton("", "", false, false, false), GetLayoutParams(2));
            LLNonReceipt.addView(NewButton("", "", false, false, false), GetLayoutParams(2));
            layoutNonReceipt.addView(LLNonReceipt, GetLayoutParams(1));
        }
        else if(intTempCntNonReceipt % 3 == 2) {
            LLNonReceipt.addView(NewButton("", "", false, false, false), GetLayoutParams(2));
            layoutNonReceipt.addView(LLNonReceipt, GetLayoutParams(1));
        }

        // Sets "ALL" to match the pre-checked saved codes.
        CheckAll();
    }

    private ToggleButton NewButton(String strName,
            String strCode,
            boolean blnVisible,
            boolean blnEnabled,
            boolean blnAllButton) {

        ToggleButton toggle = new ToggleButton(this);
        toggle.setText(strName);
        toggle.setTextOn(strName);
        toggle.setTextOff(strName);
        toggle.setTag(strCode);
        // Both this reset and the pre-check below happen before a listener is attached, so
        // restoring the saved state sends no save request.
        toggle.setChecked(false);
        toggle.setShadowLayer(0, 0, 0, 0);
        toggle.setBackgroundResource(R.drawable.toggle_red_bold);

        if(!blnAllButton) {
            //현재 저장한 브로커리지에 있는 코드라면 미리 처리
            for (int i = 0; i < __strMyBrokerage.length; i++) {
                if(strCode.equals(__strMyBrokerage[i])) {
                    toggle.setChecked(true);
                    break;
                }
            }
            // Code buttons react to any state change, including ones made by AllCheck, so each
            // changed button sends its own save.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ToggleChecked(buttonView.getTag().toString(), isChecked);
                }
            });
        }
        else {
            // "ALL" reacts only to clicks, so CheckAll setting it with setChecked does not loop
            // back into AllCheck.
            toggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AllCheck(((ToggleButton)v).isChecked());
                }
            });
        }


        if(blnVisible) {
            toggle.setVisibility(View.VISIBLE);
        }
        else {
            toggle.setVisibility(View.INVISIBLE);
        }

        toggle.setEnabled(blnEnabled);

        return toggle;
    }

    /**
     * Type 1 gives row params (full width, wrap height). Any other value gives button params with
     * equal weight, a 40dp height and 5dp/2dp margins scaled by density; at density 2 that is 80px
     * high with 10px side margins.
     */
    private LinearLayout.LayoutParams GetLayoutParams(int i) {
        float density = getResources().getDisplayMetrics().density;

        if(i == 1) {
            LinearLayout.LayoutParams leftMarginParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            return leftMarginParams;
        }
        else{
            LinearLayout.LayoutParams leftMarginParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (40 * density),
                    1.0f);
            leftMarginParams.setMargins(
                    (int) (5 * density),
                    (int) (2 * density),
                    (int) (5 * density),
                    (int) (2 * density));

            return leftMarginParams;
        }
    }

    /**
     * Walks only the receipt rows and skips invisible fillers and "ALL"; setChecked fires only for
     * toggles whose state actually changes.
     */
    private void AllCheck(boolean blnChecked) {
        ToggleButton tg;
        LinearLayout LLReceipt;
        LinearLayout LLTemp;
        View vTemp;
        LLReceipt = this.layoutReceipt;

        for (int i = 0; i < LLReceipt.getChildCount(); i++) {
            if (LLReceipt.getChildAt(i) instanceof LinearLayout) {
                LLTemp = (LinearLayout) LLReceipt.getChildAt(i);

                for (int j = 0; j < LLTemp.getChildCount(); j++) {
                    vTemp = LLTemp.getChildAt(j);
                    if (vTemp instanceof ToggleButton) {
                        tg = (ToggleButton) vTemp;
                        if(tg.getVisibility() == View.VISIBLE) {
                            if(!tg.getTag().equals("ALL")) {
                                tg.setChecked(blnChecked);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Yields true only when every visible, non-"ALL" receipt toggle is checked; the inner break
     * ends the row and the outer break ends the scan at the first unchecked one.
     */
    private void CheckAll() {
        ToggleButton tg;
        LinearLayout LLReceipt;
        LinearLayout LLTemp;
        View vTemp;
        ToggleButton tempTg;

        LLReceipt = this.layoutReceipt;

        boolean blnCheck = true;
        for (int i = 0; i < LLReceipt.getChildCount(); i++) {
            if (LLReceipt.getChildAt(i) instanceof LinearLayout) {
                LLTemp = (LinearLayout) LLReceipt.getChildAt(i);

                for (int j = 0; j < LLTemp.getChildCount(); j++) {
                    vTemp = LLTemp.getChildAt(j);
                    if (vTemp instanceof ToggleButton) {
                        tg = (ToggleButton) vTemp;
                        if(tg.getVisibility() == View.VISIBLE) {
                            if(!tg.getTag().equals("ALL")) {
                                if(tg.isChecked() == false) {
                                    blnCheck = false;
                                    break;
                                }
                            }
                        }
                    }
                }

                if(blnCheck == false) {
                    break;
                }
            }
        }

        // "ALL" is expected as the first child of the first receipt row, and its tag is checked
        // before it is set.
        vTemp = LLReceipt.getChildAt(0);
        if (vTemp instanceof LinearLayout) {
            LLTemp = (LinearLayout) vTemp;
            vTemp = LLTemp.getChildAt(0);
            if (vTemp instanceof ToggleButton) {
                tempTg = (ToggleButton) vTemp;
                if(tempTg.getTag().equals("ALL")) {
                    tempTg.setChecked(blnCheck);
                }
            }
        }
    }

    /**
     * Sends "I" or "D" for the code, then recomputes "ALL"; during AllCheck this runs once per
     * changed toggle.
     */
    private void ToggleChecked(String strTag, boolean blnChecked) {
        this.evvaTroRestClient.saveMyBrokerage(
                __USERDAT.get_ini_phonenumber(),
                strTag,
                blnChecked ? "I" : "D",
                this);
        CheckAll();
    }
}
