/*
 * Shows one disclosure item, named by the REF_ID extra, and lets the user open related web pages
 * or add the item to the cabinet or remove it. execOnCreate binds the views, picks header texts by
 * the PARENT extra and requests the item. The "GetNoticeView" reply fills the string fields, and
 * InitDisclosureView renders them. The header action sends a cabinet "I" or "D" request. The
 * "SetUsrCabinet" reply then either shows the server message or slides the cart menu in and back
 * out. The caller gets RESULT_CANCELED on back, RESULT_OK after a delete and RESULT_FIRST_USER
 * from the cart button.
 */
package evvatro.wiseon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.common.Utility.CommonUtil;

public class DisclosureViewActivity extends EvvatroCommonActivity implements View.OnClickListener {

	private TextView txtHeaderTitle;
	private TextView txtHeaderSave;
	private TextView txtCompany;
	private TextView txtTime;
	private TextView txtTitle;
	private TextView txtSector;
	private TextView txtMarketCap;
	private WebView webBody;
	private RelativeLayout btnDart;
	private RelativeLayout btnCompany;
	private RelativeLayout mnuCart;
	private Button btnCart;
	private ImageView btnBack;
	private ImageView btnOriginal;
	/**
	 * Value of the PARENT extra; "CABINET" selects remove mode, any other value selects add mode.
	 * It must be non-null, since equals is called on it.
	 */
	private String __strParent;
	
	private String _strTYP;
	private String _strTYP2;
	private String _strREF_ID;
	private String _strTITLE;
	private String _strCOMMENT;
	private String _strREG_TM;
	private String _strSEC_NM_KOR;
	private String _strMKT_VAL;
	private String _strBODY;
	private String _strDART_URL;
	private String _strINFO_URL;
	
	/**
	 * REF_ID taken from the launching intent; the cabinet requests use this one, not _strREF_ID
	 * from the server.
	 */
	private String __strREF_ID;
	
	@Override
	protected void getJsonResult(String jsonResult) throws Exception {
	}

	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}

	@Override
	protected void onReady() throws Exception {
	}

	@Override
	public void onRequestSuccess(String tag, String jsonContents) throws Exception{
		super.onRequestSuccess(tag,jsonContents);
		
		// Optional fields whose value is the string "null" become ""; TYP, REF_ID and REG_TM are
		// kept exactly as sent.
		if (tag.equals("GetNoticeView")) {
			JSONObject retObject = new JSONObject(jsonContents);
			_strTYP = retObject.getString("TYP");
			_strTYP2 = retObject.getString("TYP2").equals("null")?"":retObject.getString("TYP2");
			_strREF_ID = retObject.getString("REF_ID");
			_strTITLE = retObject.getString("TITLE").equals("null")?"":retObject.getString("TITLE");
			_strCOMMENT = retObject.getString("COMMENT").equals("null")?"":retObject.getString("COMMENT"); 
			_strREG_TM = retObject.getString("REG_TM");
			_strSEC_NM_KOR = retObject.getString("SEC_NM_KOR").equals("null")?"":retObject.getString("SEC_NM_KOR");
			_strMKT_VAL = retObject.getString("MKT_VAL").equals("null")?"":retObject.getString("MKT_VAL");
			_strBODY = retObject.getString("BODY").equals("null")?"":retObject.getString("BODY");
			_strDART_URL = retObject.getString("DART_URL").equals("null")?"":retObject.getString("DART_URL");
			_strINFO_URL = retObject.getString("INFO_URL").equals("null")?"":retObject.getString("INFO_URL");

			InitDisclosureView();
		} else if (tag.equals("SetUsrCabinet")) {
			// In cabinet mode the server's MSG is shown; in add mode the cart menu is shown
			// instead.
			if (__strParent.equals("CABINET")) {
				JSONObject retObject = new JSONObject(jsonContents);
				showToast(this, retObject.getString("MSG"));
			} else {
				mnuCart.setVisibility(View.VISIBLE);
				ViewCartMenu(true);
				// slide the cart menu back out after 3 seconds
				new Thread() {
					public void run() {
						try {sleep(3000);} catch (InterruptedException e) {}
						runOnUiThread(new Runnable() {
							public void run() {
								mnuCart.setVisibility(View.VISIBLE);
								ViewCartMenu(false);
							}
						});
					}
				}.start();
			}
		}
	}

	protected void execOnCreate(Bundle savedInstanceState) throws Exception {
        setContentView(R.layout.view_disclosure);  

        __strParent = this.getIntent().getStringExtra("PARENT");
        __strREF_ID = this.getIntent().getStringExtra("REF_ID");
	    
	    txtHeaderTitle = (TextView)findViewById(R.id.viewDisclosureHeaderTitle);
	    txtHeaderSave = (TextView)findViewById(R.id.viewDisclosureHeaderSave);
	    txtHeaderSave.setOnClickListener(this);
	    if (__strParent.equals("CABINET")) {
		    txtHeaderTitle.setText(R.string.headerDisclosureCabinet);
		    txtHeaderSave.setText(R.string.headerSaveCabinet);	    	
	    } else {
		    txtHeaderTitle.setText(R.string.headerDisclosure);
		    txtHeaderSave.setText(R.string.headerSave);	    	
	    }
	    btnBack = (ImageView) findViewById(R.id.view_disclosure_back);
	    btnBack.setOnClickListener(this);
	    btnOriginal = (ImageView)findViewById(R.id.viewDisclosureButtonOriginal);
	    btnOriginal.setOnClickListener(this);
	    
	    txtCompany = (TextView)findViewById(R.id.viewDisclosureTextCompany);
	    txtTime = (TextView)findViewById(R.id.viewDisclosureTextTime);
	    txtTitle = (TextView)findViewById(R.id.viewDisclosureTextTitle);
	    txtTitle.setOnClickListener(this);
	    txtSector = (TextView)findViewById(R.id.viewDisclosureTextSector);
	    txtMarketCap = (TextView)findViewById(R.id.viewDisclosureTextMarketCap);
	    webBody = (WebView)findViewById(R.id.viewDisclosureTextBody);
	    
	    btnDart = (RelativeLayout)findViewById(R.id.viewDisclosureButtonDart);
	    btnDart.setOnClickListener(this);	        
 	    
	    btnCompany = (RelativeLayout)findViewById(R.id.viewDisclosureButtonCompany);
	    btnCompany.setOnClickListener(this);
	    
	    mnuCart=(RelativeLayout)findViewById(R.id.viewDisclosureCartMenu);
	    btnCart=(Button)findViewById(R.id.viewDisclosureButtonCart);
	    // Hidden until the first successful save; InitDisclosureView also slides it off to the
	    // right.
	    mnuCart.setVisibility(View.INVISIBLE);
	    btnCart.setOnClickListener(this);	        

	    evvaTroRestClient.getDisclosureView(__USERDAT.get_ini_phonenumber(), "1", __strREF_ID, this);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			setResult(Activity.RESULT_CANCELED);
			finish();						
		} else if (v.getId() == btnDart.getId() || v.getId()==txtTitle.getId() || v.getId() == btnOriginal.getId()) {
			OpenWebView(_strDART_URL, "DART");
		} else if (v.getId() == btnCompany.getId()) {			
			OpenWebView(_strINFO_URL, "COMPANY");
		} else if (v.getId() == txtHeaderSave.getId()) {
			if (__strParent.equals("CABINET")) {
				// Confirms before removing; on confirm it sends a "D" request and returns
				// RESULT_OK with the launching intent at once.
				AlertDialog.Builder alert_srch_del = new AlertDialog.Builder(this);
				alert_srch_del.setMessage("삭제하시겠습니까?");
				alert_srch_del.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SaveCabinet(__strREF_ID, "D");
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					}
				});
				alert_srch_del.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alert_srch_del.show();
			} else {
				SaveCabinet(__strREF_ID, "I");
			}
		} else if (v.getId() == btnCart.getId()) {
			// RESULT_FIRST_USER tells the caller the cart button was pressed rather than back.
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}

	private void SaveCabinet(String strREF_ID, String strCRUD) {
		evvaTroRestClient.saveCabinet(__USERDAT.get_ini_phonenumber(), strREF_ID, strCRUD, this);		
	}
	
	/**
	 * translationX(0) slides the menu to its laid-out position, and translationX(width) moves it
	 * right by its own width, off the edge. Both take 500 ms on a hardware layer.
	 */
	private void ViewCartMenu(boolean blnAnim) {
		mnuCart.animate().setDuration(500);
		if (blnAnim) {
			mnuCart.animate().translationX(0).withLayer();	
		} else {
			mnuCart.animate().translationX(mnuCart.getWidth()).withLayer();
		} 
	}

	private void InitDisclosureView() {								
		String strMarketCap = "";
		// An empty MKT_VAL leaves the field blank. Otherwise, for example, "250000000000" divided
		// by 100000000 gives 2500.0 before CommaFormat. A non-numeric value throws out of
		// onRequestSuccess.
		if (!_strMKT_VAL.equals("")) {
			// market value shown in units of 100 million won
			strMarketCap = CommonUtil.CommaFormat(Double.parseDouble(_strMKT_VAL)/100000000) + "억원";
		}
		
		txtCompany.setText(_strTITLE);
		// Each space becomes a line break, so date and time sit on separate lines.
		txtTime.setText(_strREG_TM.replace(" ", "\n"));
		txtTitle.setText(_strCOMMENT);
		txtSector.setText(_strSEC_NM_KOR);
		txtMarketCap.setText(strMarketCap);
		
	    webBody.getSettings().setJavaScriptEnabled(true);
		webBody.getSettings().setLoadWithOverviewMode(true);
		webBody.getSettings().setUseWideViewPort(true);        
	    webBody.getSettings().setDomStorageEnabled(true);        
	    webBody.setWebViewClient(new WebViewClient());
	    // BODY is appended directly after the fixed host, so it must carry the path and an
	    // existing query string for "&typ=A" to join it.
	    webBody.loadUrl("http://disclosure.example" + _strBODY + "&typ=A");
	    // Clearing the cache and setting LOAD_NO_CACHE aims to keep a later view of the body from
	    // reusing stored copies.
	    webBody.clearCache(true);
	    webBody.clearHistory();
	    webBody.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);		

	    // The cart menu starts off screen until a save succeeds.
	    ViewCartMenu(false);
	}
	
	/**
	 * Opens ViewWebContentsActivity with the address and a view type of "DART" or "COMPANY"; the
	 * address is "" when the server sent "null".
	 */
	private void OpenWebView(String strURL, String strTYP) {						
		Intent intent = new Intent(this, ViewWebContentsActivity.class);
		intent.putExtra("WEB_URL", strURL);
		intent.putExtra("VIEW_TYPE", strTYP);
		startActivity(intent);
	}
}
