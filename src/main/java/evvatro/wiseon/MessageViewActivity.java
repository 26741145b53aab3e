/*
 * Shows one message fetched from the server by the REF_ID extra, and lets the user save it to or
 * delete it from the cabinet. The PARENT extra picks the mode. With "CABINET", the header action
 * is a confirmed delete that finishes with RESULT_OK. With any other value, it is a save whose
 * SetUsrCabinet reply slides a cart menu in and back out. Replies arrive in onRequestSuccess by
 * service id: GetMessageView fills the fields, and InitMessageView copies them to the views. Back
 * returns RESULT_CANCELED, and the cart button returns RESULT_FIRST_USER.
 */
package evvatro.wiseon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;

public class MessageViewActivity extends EvvatroCommonActivity implements View.OnClickListener
{
    private ImageView btnBack;
    private Button btnCart;

    private TextView txtTitle, txtAuthor, txtTime, txtBody, txtComment, txtHeaderTitle, txtHeaderSave;
    private RelativeLayout mnuCart;

    private String _strTYP, _strTYP2, _strTITLE, _strCOMMENT, _strSOURCE, _strREG_TM, _strBODY;
    /**
     * Both are read once from the launching intent. The parent value picks the mode in every
     * handler.
     */
    private String __strREF_ID, __strParent;


    @Override
    protected View initPopupMenuTitleView()
    {
        return null;
    }

    @Override
    protected void execOnCreate(Bundle savedInstanceState) throws Exception {

        setContentView(R.layout.view_message);
        __strParent = getIntent().getStringExtra("PARENT");
        __strREF_ID = getIntent().getStringExtra("REF_ID");

        txtHeaderTitle = (TextView) findViewById(R.id.viewMessageHeaderTitle);
        txtHeaderSave = (TextView) findViewById(R.id.viewMessageHeaderSave);
        txtHeaderSave.setOnClickListener(this);

        if( __strParent.equals("CABINET") )
        {
            txtHeaderTitle.setText(R.string.headerMessageCabinet);
            txtHeaderSave.setText(R.string.headerSaveCabinet);
        }
        else
        {
            txtHeaderTitle.setText(R.string.headerMessage);
            txtHeaderSave.setText(R.string.headerSave);
        }

        btnBack = (ImageView) findViewById(R.id.view_message_back);
        btnBack.setOnClickListener(this);

        txtTime = (TextView) findViewById(R.id.viewMessageTextTime);

        txtTitle = (TextView) findViewById(R.id.viewMessageTextTitle);
        txtAuthor = (TextView) findViewById(R.id.viewMessageTextAuthor);
        txtBody = (TextView) findViewById(R.id.viewMessageTextBody);

        txtComment = (TextView) findViewById(R.id.viewMessageTextComment);

        mnuCart = (RelativeLayout) findViewById(R.id.viewMessageCartMenu);
        btnCart = (Button) findViewById(R.id.viewMessageButtonCart);
        // The cart menu starts hidden and is made visible only after a save succeeds.
        mnuCart.setVisibility(View.INVISIBLE);
        btnCart.setOnClickListener(this);

        // The reply arrives as GetMessageView; until then the views stay empty.
        evvaTroRestClient.getMessageView(__USERDAT.get_ini_phonenumber(), "2", __strREF_ID, this);

    }

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        finish();

        return;
    }

    @Override
    public void onClick(View v)
    {
        if( v.getId() == btnBack.getId() )
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if( v.getId() == txtHeaderSave.getId() )
        {
            if( __strParent.equals("CABINET") )
            {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
                alert_confirm.setMessage("삭제하시겠습니까?");
                alert_confirm.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request is sent, and the screen finishes right away with
                        // RESULT_OK and the original intent.
                        SaveCabinet(__strREF_ID, "D");

                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
                alert_confirm.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert_confirm.show();
            }
            else
            {
                // A save does not finish the screen; the SetUsrCabinet reply shows the cart menu.
                SaveCabinet(__strREF_ID, "I");
            }
        }
        else if( v.getId() == btnCart.getId() )
        {
            setResult(RESULT_FIRST_USER);
            finish();
        }

        return;
    }

    @Override
    protected void onReady() throws Exception {
    }

    private void SaveCabinet(String strREF_ID, String strCRUD)
    {
        evvaTroRestClient.saveCabinet(__USERDAT.get_ini_phonenumber(), strREF_ID, strCRUD, this);

        return;
    }

    @Override
    protected void getJsonResult(String jsonString) throws Exception {

    }

    @Override
    public void onRequestSuccess(String service_id, String jsonString) throws Exception
    {
        super.onRequestSuccess(service_id, jsonString);

        if( service_id.equals("GetMessageView") )
        {
            JSONObject jsonRoot = new JSONObject(jsonString);

            _strTYP = jsonRoot.getString("TYP");
            // The server sends absent values as the text "null", and each is replaced. A "null"
            // TITLE shows a fixed placeholder, and the other fields become empty. TYP and REG_TM
            // are kept as sent.
            _strTYP2 = jsonRoot.getString("TYP2").equals("null") ? "" : jsonRoot.getString("TYP2");
            _strTITLE = jsonRoot.getString("TITLE").equals("null") ? "제목없음" : jsonRoot.getString("TITLE");
            _strCOMMENT = jsonRoot.getString("COMMENT").equals("null") ? "" : jsonRoot.getString("COMMENT");
            _strSOURCE = jsonRoot.getString("SOURCE").equals("null") ? "" : jsonRoot.getString("SOURCE");
            _strREG_TM = jsonRoot.getString("REG_TM");
            _strBODY = jsonRoot.getString("BODY").equals("null") ? "" : jsonRoot.getString("BODY");

            InitMessageView();
        }
        else if( service_id.equals("SetUsrCabinet") )
        {
            if( __strParent.equals("CABINET") )
            {
                String strMessage = new JSONObject(jsonString).getString("MSG");
                showToast(this, strMessage);
            }
            else
            {
                // The menu is made visible before it slides in from the off-screen position set by
                // InitMessageView.
                mnuCart.setVisibility(View.VISIBLE);
                ViewCartMenu(true);

                // slide the cart menu back out after 3 seconds
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {	}

                        // View animation must run on the UI thread, so the background thread posts
                        // the slide-out back to it.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mnuCart.setVisibility(View.VISIBLE);
                                ViewCartMenu(false);
                            }
                        });
                    }
                }.start();
            }
        }
        return;
    }

    /**
     * Animates over 500 ms. A translation of 0 puts the menu at its layout position, and its own
     * width moves it right by that amount: a 300-pixel-wide menu ends 300 pixels to the right.
     */
    private void ViewCartMenu(boolean bShow)
    {
        mnuCart.animate().setDuration(500);

        if( bShow == true ) {
            mnuCart.animate().translationX(0).withLayer();
        }
        else
        {
            mnuCart.animate().translationX(mnuCart.getWidth()).withLayer();
        }
        return;
    }

    private void InitMessageView()
    {
        txtTitle.setText(_strTITLE);
        txtAuthor.setText(_strSOURCE);
        // A space in the time text becomes a line break, so a date and time separated by a space
        // show on two lines.
        txtTime.setText(_strREG_TM.replace(" ", "\n"));
        txtBody.setText(_strBODY);
        txtComment.setText(_strCOMMENT);
        // Lets the body scroll inside its own view when the message is long.
        txtBody.setMovementMethod(new ScrollingMovementMethod());
        ViewCartMenu(false);

        return;
    }
}
