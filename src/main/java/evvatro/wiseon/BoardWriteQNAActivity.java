/*
 * Form for writing a new Q&A post or editing an existing one. An empty CONTENT_ID means a new
 * post, which sets the header text and the save mode ("I" to insert, "U" to update). The steps run
 * in a set order: onCreate requests the type list, and the type reply fills the spinner. Only
 * after that does an edit request the post detail, so SetContents can find the post's type code in
 * the adapter. Submit checks the title (at least 2 characters) and the content (at least 10), then
 * sends the save. A reply with FLAG 1 to 3 closes with RESULT_OK.
 */
package evvatro.wiseon;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.wiseon.Bean.SpinnerBean;

public class BoardWriteQNAActivity extends EvvatroCommonActivity implements View.OnClickListener{

	/**
	 * An empty string means a new post. It must not be null, because it is compared with equals in
	 * several places.
	 */
	String _strContentID;
    TextView txtHeaderTitle; 	
    EditText txtTitle;
    EditText txtContent;
    Spinner sprType;
    Button btnSubmit;
    ImageView btnBack;
    
    /**
     * Stays null until the GetQnaType reply arrives. SetContents reads the adapter, and the
     * request order keeps it from running before then.
     */
    ArrayAdapter _sprAdapter = null;
    ArrayList<SpinnerBean> _sprList = null;
    
	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception {

		
		setContentView(R.layout.board_view_qna_write);
		
		Intent intent = getIntent();
		
		_strContentID = intent.getStringExtra("CONTENT_ID");
		
		txtHeaderTitle = (TextView)findViewById(R.id.board_view_qna_write_header_title);
		txtHeaderTitle.setText(_strContentID.equals("") ? R.string.headerQNAWrite : R.string.headerQNAModify);
		
		txtTitle = (EditText)findViewById(R.id.board_view_qna_write_title);
		txtContent = (EditText)findViewById(R.id.board_view_qna_write_content);
		sprType = (Spinner)findViewById(R.id.board_view_qna_write_type);
		
		btnSubmit = (Button)findViewById(R.id.board_view_qna_write_submit);
		btnSubmit.setOnClickListener(this);
		
		btnBack = (ImageView)findViewById(R.id.board_view_qna_write_back);
		btnBack.setOnClickListener(this);
		
		
		
		evvaTroRestClient.getQNAType(this);
		
	}
	
	
	
    @Override
	public void onRequestSuccess(String serviceType, String result) throws Exception {
		
		super.onRequestSuccess(serviceType, result);	
		
		if (serviceType.equals("GetQnaType")){ 
			
			JSONArray dttList = new JSONArray(result);
		
			_sprList = new ArrayList<SpinnerBean>();	
			// The adapter wraps _sprList directly, so items added in the loop below show up in the
			// spinner.
			_sprAdapter = new ArrayAdapter(this, R.layout.spinner_item_white, _sprList);
			
			for (int i = 0 ; i < dttList.length(); i++){
				JSONObject dttItem = dttList.getJSONObject(i);
				
				String code = dttItem.getString("QNA_TYP");
				String name = dttItem.getString("QNA_TYP_KOR");
				SpinnerBean bean = new SpinnerBean(code,name);
				_sprList.add(bean);
				
			}
			sprType.setAdapter(_sprAdapter);
			// Editing an existing post: load it once the types are available
    		if (!_strContentID.equals("")) {
    				evvaTroRestClient.getQNAContents(_strContentID, this);
    		}
				
		} else if (serviceType.equals("GetQnaDetail")) {

			JSONObject dttItem = new JSONObject(result);
			// Passes the type code rather than the display name, because the spinner is matched on
			// the code.
			SetContents(dttItem.getString("QNA_TYP")
							, dttItem.getString("TITLE")
							, dttItem.getString("CONTENT"));			
			} else if (serviceType.equals("SetQnaBoard")){
				JSONObject json = new JSONObject(result);
    		// FLAG 1 to 3 is success. RESULT_OK makes the view screen reload the post.
    		if (json.getInt("FLAG") == 1 || json.getInt("FLAG") == 2 || json.getInt("FLAG") == 3){
				
				setResult(RESULT_OK);
				finish();
				
			} else {
				showToast(this, json.getString("MSG"));
			}			
		}
		
	}
	
	private void SetContents(String code, String title, String content) {

		// Linear search by code. For example, code "B" at index 2 selects row 2. If no code
		// matches, the spinner keeps its current selection.
		for (int i = 0; i < _sprAdapter.getCount(); i++) {
			
			if (((SpinnerBean)_sprAdapter.getItem(i)).getCode().equals(code)) {
				sprType.setSelection(i);
				break;
			}
			
		}
		
		
		txtTitle.setText(title);
		txtContent.setText(content);

		
	}
	
	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}

	@Override
	protected void getJsonResult(String jsonString) throws Exception {
	}

	@Override
	protected void onReady() throws Exception {
	}

	@Override
    public void onClick(View view) {
		
		if (view.getId() == btnSubmit.getId()) {
    		
			if (ValidationCheck()) {
				// The code comes from the chosen SpinnerBean. The mode depends on the ID: "" sends
				// "I" and any other ID sends "U".
				String type = ((SpinnerBean)sprType.getSelectedItem()).getCode();
				String title = txtTitle.getText().toString();
				String content = txtContent.getText().toString();
				evvaTroRestClient.saveQNAContents(__USERDAT.get_ini_phonenumber(), _strContentID, type,title,content,_strContentID.equals("") ? "I" : "U", this);
        	
			}
			
		}  else if (view.getId() == btnBack.getId()) {
			
			// Returning RESULT_CANCELED stops the view screen from reloading.
			setResult(RESULT_CANCELED);
			finish();
			
		}
		
        
	}

	@Override
	public void onBackPressed() {
		
		setResult(RESULT_CANCELED);
		finish();
		
	}	
	
	private boolean ValidationCheck() {
		
		// length() counts characters, including spaces. For example, a 1-character title fails and
		// a 2-character title passes.
		if (txtTitle.length() < 2) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("작성 실패");
		    builder.setMessage("두자 이상 제목을 입력해 주세요.");
	        // Not cancelable, so the user has to press the button, which selects the field's text
	        // for retyping.
	        builder.setCancelable(false);
	        builder.setNegativeButton("확인",
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	txtTitle.selectAll();
	                    }
	            });
	        builder.show();
			// Returns on the first failure, so only one dialog shows even when both fields are too
			// short.
			return false;
		}
		
		// The content needs 10 characters. For example, 9 characters fail here and 10 pass.
		if (txtContent.length() < 10) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("작성 실패");
		    builder.setMessage("열자 이상 내용을 입력해 주세요.");
	        builder.setCancelable(false);
	        builder.setNegativeButton("확인",
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	txtContent.selectAll();
	                    }
	            });
	        builder.show();
			return false;
		}
		
		return true;
		
	}
	
}
