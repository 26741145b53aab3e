/*
 * Shows the user's saved items, fetched for the stored phone number and split into an all list, a
 * disclosure list and a message list, with a bottom tab bar choosing which list is shown.
 * execOnCreate wires the views, builds empty lists and an adapter, then requests the cabinet;
 * onRequestSuccess fills the lists from the "GetUsrCabinet" reply and FilteredList binds the
 * chosen one to a new CabinetAdapter. Edit mode shows a checkbox on each row; a confirmed delete
 * removes checked rows locally and sends one request per row. Tapping a row opens a viewer, and an
 * OK result from that viewer drops the row.
 */
package evvatro.wiseon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.wiseon.Bean.DisclosureBean;

public class CabinetListActivity extends EvvatroCommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ImageView 		btnBack;
	private RelativeLayout	rlHeader;
	private RelativeLayout	rlHeaderEdit;

	private TextView		btnEdit;
	private TextView		btnDelete;
	private CheckBox   		btnSelectAll;
	
	private ListView 		listCabinet;

	/**
	 * After FilteredList this is the same object as one of the three lists below, not a copy, so
	 * removing through the adapter also changes that list.
	 */
	private ArrayList<DisclosureBean> m_CabinetList			= null;

	/**
	 * Every parsed item goes into the all list, but only TYP 공 or 메 also lands in one of the other
	 * two, so any other type appears only under the all tab.
	 */
	private ArrayList<DisclosureBean> m_CabinetAllList		= null;
	private ArrayList<DisclosureBean> m_CabinetDisclosureList = null;
	private ArrayList<DisclosureBean> m_CabinetMessageList	= null;

	private CabinetAdapter 	m_CabinetAdapter    		= null;
	private ImageView imgBtnAll;
	private ImageView imgBtnDisclosure;
	private ImageView imgBtnMessage;
	
	/**
	 * The selected tab's constant, how many delete requests the last DeleteCabinet sent, and how
	 * many replies with FLAG 2 have come back.
	 */
	private int __nFilterType;
	private int __nDeleteCount;
	private int __nDeleteExecCount;

// =============================================================================================== //
			
	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception {

		setContentView(R.layout.cabinet_list);

		btnBack = (ImageView) findViewById(R.id.cabinet_list_back);
		btnBack.setOnClickListener(this);
		
		rlHeader 		    = (RelativeLayout) findViewById(R.id.cabinet_list_layout_top);
		rlHeaderEdit 	    = (RelativeLayout) findViewById(R.id.cabinet_list_layout_top_edit);
		
		btnEdit 	        = (TextView) findViewById(R.id.cabinet_list_button_edit);
		btnEdit.setOnClickListener(this);

		btnDelete 	         = (TextView) findViewById(R.id.cabinet_list_button_delete);
		btnDelete.setOnClickListener(this);
		
		btnSelectAll         = (CheckBox) findViewById(R.id.cabinet_list_button_selectall);
		btnSelectAll.setOnClickListener(this);

// ----------------------------------------------------------------------------------------------- //

		listCabinet         = (ListView) findViewById(R.id.cabinetList);
		listCabinet.setClickable(true);
		listCabinet.setLongClickable(true);
		listCabinet.setOnItemClickListener(this);
		listCabinet.setOnItemLongClickListener(this);

// ----------------------------------------------------------------------------------------------- //

		__nFilterType     		   = DISCLOSURE_TYPE_NUM_INT_ALL;
		imgBtnAll                  = (ImageView) findViewById(R.id.imgCabinetBtnAll);
		imgBtnAll.setOnClickListener(this);
		imgBtnDisclosure           = (ImageView) findViewById(R.id.imgCabinetBtnDisclosure);
		imgBtnDisclosure.setOnClickListener(this);
		imgBtnMessage              = (ImageView) findViewById(R.id.imgCabinetBtnMessage);
		imgBtnMessage.setOnClickListener(this);

// ----------------------------------------------------------------------------------------------- //

		InitAdapter();
		setEditMode(false);
		
		evvaTroRestClient.getCabinet( __USERDAT.get_ini_phonenumber(), this );		
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		
		if ((nRequestCode == _REQUEST_VIEW_DISCLOSURE) || (nRequestCode == _REQUEST_VIEW_MESSAGE))
		{
			if(nResultCode == RESULT_OK)
			{
				// LIST_INDEX is the row position onItemClick put in the intent, so it names the
				// right row only while the shown list is unchanged since the viewer opened; a
				// missing extra gives -1 and nothing is removed.
				int nListIndex = intent.getIntExtra("LIST_INDEX", -1);
				if (nListIndex > -1)
				{
					RemoveCabinet((DisclosureBean) listCabinet.getAdapter().getItem(nListIndex));
					m_CabinetAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode, clearing all checks, and closes the screen only when not
		// editing.
		if (isEditMode()) setEditMode(false);
		else finish();
	}
	
	/**
	 * Falls back to the all list for an unknown filter value; the new adapter starts with row
	 * checkboxes hidden.
	 */
	private void FilteredList() {
		if (__nFilterType == DISCLOSURE_TYPE_NUM_INT_ALL) m_CabinetList = m_CabinetAllList;
		else if (__nFilterType == DISCLOSURE_TYPE_NUM_INT_DISCLOSURE) m_CabinetList = m_CabinetDisclosureList;
		else if (__nFilterType == DISCLOSURE_TYPE_NUM_INT_MESSAGE) m_CabinetList = m_CabinetMessageList;
		else m_CabinetList = m_CabinetAllList;
		
		m_CabinetAdapter = new CabinetAdapter( this, R.layout.cabinet_list, m_CabinetList );
		listCabinet.setAdapter( m_CabinetAdapter );
	}
	
	// 보이는 목록과 다른 탭의 목록에서 모두 삭제
	private void RemoveCabinet(DisclosureBean disclosureBean)
	{
		// The adapter removes from m_CabinetList, which is one of the three lists, so the matching
		// call below finds nothing; calling all three keeps the other tabs in step.
		m_CabinetAdapter.remove(disclosureBean);
		m_CabinetAllList.remove(disclosureBean);
		m_CabinetDisclosureList.remove(disclosureBean);
		m_CabinetMessageList.remove(disclosureBean);
	}

	/**
	 * Starting from empty lists makes a repeated cabinet reply replace the items instead of
	 * appending them.
	 */
	private void InitAdapter()
	{
		m_CabinetList   		= new ArrayList<DisclosureBean>();

		m_CabinetAllList   		= new ArrayList<DisclosureBean>();
		m_CabinetDisclosureList = new ArrayList<DisclosureBean>();
		m_CabinetMessageList    = new ArrayList<DisclosureBean>();
		
		m_CabinetAdapter = new CabinetAdapter( this, R.layout.cabinet_list, m_CabinetList );
	}
	
	@Override
	public void onRequestSuccess(String tag, String result) throws Exception 
	{
		super.onRequestSuccess(tag, result);

		if(tag.equals("GetUsrCabinet"))
		{
			// The reply is a JSON array with one object per item; each becomes a DisclosureBean
			// sorted by its TYP field.
			JSONArray arrRoot = new JSONArray(result);

			InitAdapter();
			for (int i = 0; i < arrRoot.length(); i++) 
			{
				JSONObject jAdvObject = arrRoot.getJSONObject(i);
				
				DisclosureBean disclosureBean = new DisclosureBean(jAdvObject);
				m_CabinetAllList.add( disclosureBean );

				if (jAdvObject.getString("TYP").equals("공"))
					m_CabinetDisclosureList.add(disclosureBean);
				else if (jAdvObject.getString("TYP").equals("메"))
					m_CabinetMessageList.add(disclosureBean);
			}
	
			FilteredList();
		}		
		else if(tag.equals("SetUsrCabinet"))
		{
			JSONObject jAdvObject 				= new JSONObject(result);
			// Only FLAG 2 replies count. When the count reaches the number of requests
			// DeleteCabinet sent, the already removed rows are redrawn and edit mode ends; three
			// checked rows give __nDeleteCount 3, and the third FLAG 2 reply closes edit mode.
			if (jAdvObject.getInt("FLAG") == 2) __nDeleteExecCount += 1;
			if (__nDeleteCount == __nDeleteExecCount)
			{
				m_CabinetAdapter.notifyDataSetChanged();
				__nDeleteCount = 0;
				__nDeleteExecCount = 0;
				
				setEditMode(false);
			}
		}
	}


	/**
	 * The edit header's visibility is the only record of edit mode.
	 */
	private boolean isEditMode()
	{
		return (rlHeaderEdit.getVisibility() == View.VISIBLE);
	}

	private void setToggleEditMode()
	{
		setEditMode(!isEditMode());
	}

	/**
	 * Both entering and leaving clear every item's check and the select-all box, so each switch
	 * starts with nothing selected.
	 */
	private void setEditMode(boolean enabled)
	{
		rlHeader.setVisibility(enabled ? View.GONE : View.VISIBLE);
		rlHeaderEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);
		
		m_CabinetAdapter.setCheckBoxState(enabled);
		for (int i = 0; i < m_CabinetAdapter.getCount(); i++)
			m_CabinetAdapter.setCheckedWithIndex(i, false);
		btnSelectAll.setChecked(false);
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == btnEdit.getId()) {
			setEditMode(true);
		} else if (v.getId() == btnDelete.getId()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("삭제하시겠습니까?");
			// Deletion runs only after the user confirms; cancelling leaves the checks as they
			// are.
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 확인 버튼 클릭시 처리
					// 삭제.
					DeleteCabinet();
				}
			});
			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 취소 버튼 클릭시 처리
					dialog.cancel();
				}
			});
			builder.show();
		} else if (v.getId() == btnSelectAll.getId()) {
			// Copies the select-all box's new state onto every shown item; CheckedAllClick then
			// derives the box from the items, which on an empty list leaves it checked.
			for (int i = 0; i < m_CabinetAdapter.getCount(); i++)
			{
				m_CabinetAdapter.setCheckedWithIndex(i, btnSelectAll.isChecked());
			}
			m_CabinetAdapter.CheckedAllClick();
		} else
			
			if (v.getId() == btnBack.getId())
				finish();
			else if (v.getId() == imgBtnAll.getId())
				BottomBarClick(DISCLOSURE_TYPE_NUM_INT_ALL);
			else if (v.getId() == imgBtnDisclosure.getId())
				BottomBarClick(DISCLOSURE_TYPE_NUM_INT_DISCLOSURE);
			else if (v.getId() == imgBtnMessage.getId())
				BottomBarClick(DISCLOSURE_TYPE_NUM_INT_MESSAGE);
	}

	/**
	 * A tap on the tab already selected does nothing; otherwise the chosen tab gets its _over
	 * icon, the other two get the plain icon, and the adapter is rebuilt for that list.
	 */
	private void BottomBarClick(int nTag) {
		if (__nFilterType != nTag) {
			__nFilterType = nTag;

			if (nTag == DISCLOSURE_TYPE_NUM_INT_ALL) {
				imgBtnAll.setImageResource(R.drawable.icon_bottom_all_over);
				imgBtnDisclosure.setImageResource(R.drawable.icon_bottom_disclosure);
				imgBtnMessage.setImageResource(R.drawable.icon_bottom_message);
			} else if (nTag == DISCLOSURE_TYPE_NUM_INT_DISCLOSURE) {
				imgBtnAll.setImageResource(R.drawable.icon_bottom_all);
				imgBtnDisclosure.setImageResource(R.drawable.icon_bottom_disclosure_over);
				imgBtnMessage.setImageResource(R.drawable.icon_bottom_message);
			} else if (nTag == DISCLOSURE_TYPE_NUM_INT_MESSAGE) {
				imgBtnAll.setImageResource(R.drawable.icon_bottom_all);
				imgBtnDisclosure.setImageResource(R.drawable.icon_bottom_disclosure);
				imgBtnMessage.setImageResource(R.drawable.icon_bottom_message_over);
			}

			FilteredList();
		}
	}

	/**
	 * Does nothing outside edit mode; each checked row sends one delete request with mode "D" and
	 * its REF_ID and is removed locally at once, without waiting for the reply.
	 */
	private void DeleteCabinet()
	{
		if(isEditMode())
		{
			// With nothing checked the count stays zero and no request is sent, so edit mode stays
			// on.
			__nDeleteCount = 0;
			int nCount = m_CabinetAdapter.getCount();
			// Rows are walked from last to first because each removal shifts later positions down:
			// with rows 1 and 3 of 5 checked, removing 3 first leaves row 1 where it was.
			for (int nIndex = nCount - 1; nIndex >= 0; nIndex--)
			{
				if (m_CabinetAdapter.isCheckedWithIndex(nIndex))
				{
					String strREF_ID = m_CabinetAdapter.getREF_IDWithIndex(nIndex);

					evvaTroRestClient.saveCabinet(__USERDAT.get_ini_phonenumber(), strREF_ID, "D", this);
					__nDeleteCount += 1;

					RemoveCabinet((DisclosureBean) listCabinet.getAdapter().getItem(nIndex));
				}
			}
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int nIndex, long arg3) 
	{
		// Rows with TYP 공 open the disclosure viewer and all others the message viewer; both get
		// REF_ID, PARENT set to CABINET and the row position, which onActivityResult reads back.
		DisclosureBean disclosureBean  = (DisclosureBean) parent.getItemAtPosition(nIndex);
				
		if (disclosureBean.getTYP().equals("공"))
		{
			String id = disclosureBean.getREF_ID();
			
			Intent intent = new Intent(this, DisclosureViewActivity.class);
			intent.putExtra("PARENT", "CABINET");
			intent.putExtra("REF_ID", id);
			intent.putExtra("LIST_INDEX", nIndex);
	
			startActivityForResult(intent, _REQUEST_VIEW_DISCLOSURE);	
		}
		else
		{
			String id = disclosureBean.getREF_ID();
			
			Intent intent = new Intent(this, MessageViewActivity.class);
			intent.putExtra("PARENT", "CABINET");
			intent.putExtra("REF_ID", id);
			intent.putExtra("LIST_INDEX", nIndex);
			
			startActivityForResult(intent, _REQUEST_VIEW_MESSAGE);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Each long press flips edit mode, and returning true consumes the press so no item click
		// follows.
		setToggleEditMode();
		return true;
	}
	
// =============================================================================================== //
	
	private class CabinetAdapter extends ArrayAdapter<DisclosureBean> {

		/**
		 * Row types are 1 and 2, and the list view needs each type below this count, so it is 3
		 * with type 0 unused.
		 */
		private final static int VIEW_TYPE_COUNT = 3;

		/**
		 * This is the same list handed to the superclass, so index lookups here match getItem
		 * positions.
		 */
		private ArrayList<DisclosureBean> items;
		private boolean mCheckBoxVisible;

		public CabinetAdapter(Context context, int textViewResourceId, ArrayList<DisclosureBean> items) {
			super(context, textViewResourceId, items);

			mCheckBoxVisible = false;

			this.items = items;
		}

		public void setCheckBoxState(boolean visible) {
			mCheckBoxVisible = visible;
			notifyDataSetChanged();
		}
		
		public String getREF_IDWithIndex(int index)
		{
			return items.get(index).getREF_ID();
		}		

		public boolean isCheckedWithIndex(int index)
		{
			return items.get(index).getCheck();
		}
		
		/**
		 * Checks the select-all box only when every item is checked, stopping at the first
		 * unchecked one.
		 */
		public void CheckedAllClick()
		{
			boolean checked = true;
			for (int i = 0; i < getCount(); i++)
			{
				if (items.get(i).getCheck() == false)
				{
					checked = false;
					break;
				}
			}
			btnSelectAll.setChecked(checked);	
		}

		/**
		 * Check state lives on the bean, not on the row view, so it survives view recycling and is
		 * shared by every list holding that bean.
		 */
		public void setCheckedWithIndex(int index, boolean checked) {
			items.get(index).setCheck(checked);
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			DisclosureBean info = items.get(position);

			// 1 : 공시
			// 2 : 메세지
			int type = 2; // 기본값.
			// Anything not 공 gets the message layout, including types that appear in neither
			// filtered list.
			if (info.getTYP().equals("공")) type = 1;
				
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		/**
		 * Reuses a recycled view of the same type or else inflates that type's layout, then fills
		 * it from the bean. The checkbox listener is bound again on each call so it writes to this
		 * position and not the one the recycled view last showed. Any exception while filling is
		 * swallowed, and the view is returned as it stands.
		 */
		@Override
		public View getView(final int nIndex, View v, ViewGroup parent) 
		{
			View view = v;

			int type = getItemViewType(nIndex);
			DisclosureBean info = items.get(nIndex);

			try {
				if (type == 1) {
					if (view == null) {
						LayoutInflater inflater = (LayoutInflater) CabinetListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.list_item_disclosure, null);
					}

					if (info != null) {

						CheckBox MycheckBtn   = (CheckBox) view.findViewById(R.id.disclosureCheckItem);
						ImageView MyImageType = (ImageView) view.findViewById(R.id.disclosureTextType);
						TextView MyTxtTitle   = (TextView) view.findViewById(R.id.disclosureTextTitle);
						TextView MyTxtCompany = (TextView) view.findViewById(R.id.disclosureTextCompany);
						TextView MyTxtDate    = (TextView) view.findViewById(R.id.disclosureTextTime);
						
						MycheckBtn.setChecked(info.getCheck());
						if (mCheckBoxVisible) MycheckBtn.setVisibility(View.VISIBLE);
						else MycheckBtn.setVisibility(View.GONE);
						MycheckBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setCheckedWithIndex(nIndex, ((CheckBox) v).isChecked());
								CheckedAllClick();
							}
						});
						MyImageType.setImageResource(R.drawable.icon_tit_disclosure);
						MyTxtTitle.setText(info.getCOMMENT());
						// The bean's COMMENT fills the title view and its TITLE fills the company
						// view.
						MyTxtCompany.setText(info.getTITLE());
						MyTxtDate.setText(info.getREG_TM());
					}
				} else if (type == 2) {
					if (view == null) {
						LayoutInflater inflater = (LayoutInflater) CabinetListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.list_item_message, null);
					}

					if (info != null) {
						// 내용
						CheckBox MycheckBtn   = (CheckBox) view.findViewById(R.id.messageCheckItem);
						ImageView MyImageType = (ImageView) view.findViewById(R.id.messageTextType);
						TextView MyTxtAuther  = (TextView) view.findViewById(R.id.messageTextAuthor);
						TextView MyTxtComment = (TextView) view.findViewById(R.id.messageTextComment);
						TextView MyTxtTitle   = (TextView) view.findViewById(R.id.messageTextTitle);
						TextView MyTxtDate    = (TextView) view.findViewById(R.id.messageTextTime);

						MycheckBtn.setChecked(info.getCheck());
						if (mCheckBoxVisible) MycheckBtn.setVisibility(View.VISIBLE);
						else MycheckBtn.setVisibility(View.GONE);
						MycheckBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setCheckedWithIndex(nIndex, ((CheckBox) v).isChecked());
								CheckedAllClick();
							}
						});
						MyImageType.setImageResource(R.drawable.icon_tit_message);
						MyTxtAuther.setText(info.getSOURCE());
						// A literal "null" comment shows as empty text, and a literal "null" title
						// shows as a fixed placeholder.
						MyTxtComment.setText(info.getCOMMENT().equals("null")? "" : info.getCOMMENT());
						MyTxtTitle.setText(info.getTITLE().equals(   "null")? "제목없음" : info.getTITLE());
						MyTxtDate.setText(info.getREG_TM());
					}
				}
			} catch (Exception e) {
			}

			return view;
		}
	}
	
	@Override
	protected void onReady() throws Exception {
		
	}

	@Override
	protected void getJsonResult(String json) throws Exception {
		
	}

	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}
}
