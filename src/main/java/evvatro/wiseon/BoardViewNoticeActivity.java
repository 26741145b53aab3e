/*
 * Shows one notice: execOnCreate sends the CONTENT_ID extra to getNoticeContents, and when the
 * "GetNoticeBoardDetail" reply arrives, its JSON fields fill the title, date and content views.
 */
package evvatro.wiseon;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;

public class BoardViewNoticeActivity extends EvvatroCommonActivity {

    TextView txtTitle, txtSubTitle, txtContent;
    ImageView btnBack;

    @Override
    protected void onReady() throws Exception {

    }

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {
        setContentView(R.layout.board_view_notice);

        String strId = getIntent().getStringExtra("CONTENT_ID");

        txtTitle = (TextView)findViewById(R.id.board_view_notice_title);
        txtSubTitle = (TextView)findViewById(R.id.board_view_notice_subtitle);
        txtContent = (TextView)findViewById(R.id.board_view_notice_content);
        // ScrollingMovementMethod lets long notice text scroll inside the TextView itself.
        txtContent.setMovementMethod(new ScrollingMovementMethod());

        btnBack = (ImageView)findViewById(R.id.board_view_notice_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The views are looked up before this request, so onRequestSuccess can fill them when the
        // reply arrives.
        evvaTroRestClient.getNoticeContents(strId, BoardViewNoticeActivity.this);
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

        // Other method names get only the base class handling from the call above.
        if (methodName.equals("GetNoticeBoardDetail")) {
            JSONObject object = new JSONObject(responseString);

            // getString throws if any of the four keys is missing, so a partial reply leaves every
            // view unchanged.
            String strTitle = object.getString("TITLE");
            String strContent = object.getString("CONTENT");
            String strHit = object.getString("HITS_CNT");
            String strDate = object.getString("REG_DT");

            SetContents(strTitle, strContent, strHit, strDate);
        }
    }

    private void SetContents(String strTitle, String strContent, String strHit, String strDate) {
        txtTitle.setText(strTitle);
        // The registration date fills the subtitle line.
        txtSubTitle.setText(strDate);
        txtContent.setText(strContent);
    }

}
