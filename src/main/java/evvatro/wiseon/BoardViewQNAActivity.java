/*
 * Shows one Q&A post and its answer, loaded from the server by the CONTENT_ID extra. The edit and
 * delete controls start hidden and appear only when the post's PHONE field equals the user's
 * stored phone number. Edit opens BoardWriteQNAActivity for a result and reloads the post when it
 * returns RESULT_OK. Delete asks for confirmation, then sends a save request in mode "D". A save
 * reply with FLAG 1, 2 or 3 closes this screen with RESULT_OK; any other FLAG shows the reply's
 * MSG as a toast. Back closes with RESULT_CANCELED.
 */
package evvatro.wiseon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;

public class BoardViewQNAActivity extends EvvatroCommonActivity implements View.OnClickListener{

	/**
	 * Post ID from the CONTENT_ID extra, used for loading, editing and deleting. It is null if the
	 * extra was not supplied.
	 */
	String _strContentID;

    TextView txtTitle; 
    TextView txtSubTitle; 
    TextView txtWriter; 
    TextView txtContent; 
    TextView txtAnswerSubTitle; 
    TextView txtAnswerContent;
    TextView txtEdit; 
    ImageView btnDelete; 
    ImageView btnBack;
    
	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception {

		
		setContentView(R.layout.board_view_qna);
		
		Intent intent = getIntent();
		
		_strContentID = intent.getStringExtra("CONTENT_ID");
		
		txtTitle = (TextView)findViewById(R.id.board_view_qna_title);
		txtSubTitle = (TextView)findViewById(R.id.board_view_qna_subtitle);
		txtWriter = (TextView)findViewById(R.id.board_view_qna_writer);
		txtContent = (TextView)findViewById(R.id.board_view_qna_content);
		// Lets long question text scroll inside its own TextView.
		txtContent.setMovementMethod(new ScrollingMovementMethod());
		
		txtAnswerSubTitle = (TextView)findViewById(R.id.board_view_qna_answer_subtitle);
		txtAnswerContent = (TextView)findViewById(R.id.board_view_qna_answer_content);
		txtAnswerContent.setMovementMethod(new ScrollingMovementMethod());
		
		txtEdit = (TextView)findViewById(R.id.board_view_qna_header_edit);
		txtEdit.setOnClickListener(this);
		// Kept hidden until the detail reply shows that the current user owns the post.
		txtEdit.setVisibility(View.GONE);
		
		btnDelete = (ImageView)findViewById(R.id.board_view_qna_delete);
		btnDelete.setOnClickListener(this);
		btnDelete.setVisibility(View.GONE);
		
		btnBack = (ImageView)findViewById(R.id.board_view_qna_back);
		btnBack.setOnClickListener(this);
		
		
		// Loading starts here; the fields are filled later, when the GetQnaDetail reply reaches
		// onRequestSuccess.
		GetContent();
		
		
	}
	
    private void GetContent() {
    	evvaTroRestClient.getQNAContents(_strContentID, this);
    	
    }
    
    private void DeleteContent() {
    	// Uses the same save call as the write screen, but with empty type, title and content and
    	// mode "D", so only the phone number and ID matter.
    	evvaTroRestClient.saveQNAContents(__USERDAT.get_ini_phonenumber(), _strContentID, "", "", "", "D", this);
    	
    }        
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // returning from the edit screen
	    if(requestCode == _REQUEST_BOARD_WRITE_QNA && resultCode == RESULT_OK){
	    	GetContent();
	    }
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
		
		// Clicks are told apart by comparing view IDs, so all three controls share this one
		// listener.
		if (view.getId() == txtEdit.getId()) {
    		
        	Intent intent = new Intent(BoardViewQNAActivity.this, BoardWriteQNAActivity.class);
        	intent.putExtra("CONTENT_ID", _strContentID);
			// The request code must match the check in onActivityResult, or the screen won't
			// reload after an edit.
			startActivityForResult(intent, _REQUEST_BOARD_WRITE_QNA);
        	
		}  else if (view.getId() == btnDelete.getId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Q&A 삭제");
            builder.setMessage("삭제하시겠습니까?");
            builder.setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	DeleteContent();
                            }
           });
           builder.setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.cancel();
                            }
           });
           builder.show();   
	         
		} else if (view.getId() == btnBack.getId()) {
			
			// Same exit as onBackPressed, so the caller sees a cancel whichever way the user
			// leaves.
			setResult(RESULT_CANCELED);
			finish();
			
		}
		
        
	}
	
	@Override
	public void onBackPressed() {
		
		setResult(RESULT_CANCELED);
		finish();
		
	}	

	@Override
	public void onRequestSuccess(String serviceType, String result) throws Exception {
		
		super.onRequestSuccess(serviceType, result);	
		
		// Replies of any other service type are left to the superclass call above.
		if (serviceType.equals("GetQnaDetail")) {

			JSONObject dttItem = new JSONObject(result);
			// Case-sensitive string match. getString throws a JSONException if PHONE is absent,
			// and execution leaves through this method's throws clause.
			if (dttItem.getString("PHONE").equals(__USERDAT.get_ini_phonenumber())) {
				txtEdit.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
			} else {
				txtEdit.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
			}
			// For an unanswered post, org.json returns a JSON null as the text "null", which
			// becomes "" so the answer area shows blank.
			SetContents(dttItem.getString("QNA_TYP_KOR")
							, dttItem.getString("NAME")
							, dttItem.getString("TITLE")
							, dttItem.getString("CONTENT")
							, dttItem.getString("HITS_CNT")
							, dttItem.getString("REG_DT")
							, dttItem.getString("ANSWER").equals("null") ? "" : dttItem.getString("ANSWER")
							, dttItem.getString("ANSWER_DT").equals("null") ? "" : dttItem.getString("ANSWER_DT"));
			} else if (serviceType.equals("SetQnaBoard")){
			JSONObject json = new JSONObject(result);
			// This reply follows a delete. For example, FLAG 2 closes the screen with RESULT_OK,
			// while FLAG 0 keeps it open and shows MSG.
			if (json.getInt("FLAG") == 1 || json.getInt("FLAG") == 2 || json.getInt("FLAG") == 3){ 
				
				setResult(RESULT_OK);
				finish();
				
			} else {
				showToast(this, json.getString("MSG"));
			}		
		}
		
	}
	
	/**
	 * Formats the header as "[type]title". For example, type "A" and title "B" give "[A]B". The
	 * writer line gets a fixed prefix.
	 */
	private void SetContents(String type, String writer, String title, String content, String hits , String regDate, String answer, String answerRegDate) {
		
		txtTitle.setText("[" + type + "]" + title);
		txtSubTitle.setText(regDate);	
		txtWriter.setText("작성자:" + writer);	
		txtContent.setText(content);
		txtAnswerSubTitle.setText(answerRegDate);	
		txtAnswerContent.setText(answer);
		
	}
	
	
	
}
