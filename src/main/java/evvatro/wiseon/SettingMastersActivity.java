/*
 * Shows the user's own companies or sectors, chosen by the MASTER_TYPE extra "C" or "S", and lets
 * the user sort the list, add entries and delete checked rows. execOnCreate binds the views,
 * builds an empty adapter and calls SetMasterList to request the list. onRequestSuccess parses the
 * JSON reply into _strCode rows, SortMaster orders them and SettingMasters rebuilds the adapter
 * from them. Edit mode is read from the edit header's visibility and shows the row checkboxes.
 * Deleting sends one request per checked row, removes those rows at once, then counts the replies
 * before leaving edit mode.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import evvatro.common.Activity.EvvatroCommonActivity;
import evvatro.wiseon.Bean.MastersBean;

/**
 * The activity is its own click, check-change and list-item listener, so each handler dispatches
 * on the id of the view that fired.
 */
public class SettingMastersActivity extends EvvatroCommonActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * 1 keeps rows with SEC_LVL "1" and 2 keeps SEC_LVL "2"; for sectors it is also sent to the
	 * add screen as SECTOR_TYPE.
	 */
	private int __nSectorType = 0;
	/**
	 * Either "C" for companies or "S" for sectors; each branch on this field tests only these two
	 * values and does nothing for any other.
	 */
	private String __strMasterType;
	
	private ArrayList<MastersBean> m_MastersList = null;
	private MastersAdapter m_MastersAdapter = null;
	/**
	 * One row per master, each holding [code, name, MOD_TM]; null until the first list reply is
	 * parsed.
	 */
	private String[][] _strCode;
	
	/**
	 * The sort constants double as column indexes into a _strCode row, so the comparator reads
	 * entry[_nSortType] directly: code is column 0, name 1 and MOD_TM 2.
	 */
	private static int _SORT_TYPE_NAME = 1;
	private static int _SORT_TYPE_CODE = 0;
	private static int _SORT_TYPE_DATE = 2;
	private int _nSortType;
	
	private TextView txtTitle;
	private RadioGroup rdgSector;
	private RadioButton rdLarge;
	private RadioButton rdMedium;
	private ImageView btnBack;
	private ListView lstMasters;
	private RelativeLayout rlHeader;
	private RelativeLayout rlHeaderEdit;
	private TextView btnEdit;
	private TextView btnDelete;
	private CheckBox btnSelectAll;
	private RelativeLayout rlSetting;
	private ImageView btnSetting;
	private ImageView btnAddMasters;
	private ImageView btnSort;
	private LinearLayout lySort;
	private ImageView btnSortClose;
	private LinearLayout btnSortName;
	private LinearLayout btnSortCode;
	private LinearLayout btnSortDate;
	
	@Override
	protected View initPopupMenuTitleView() { return null; };
	
	@Override
	protected void onReady() throws Exception {};
	
	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception
	{
		setContentView(R.layout.setting_masters);
		
		__strMasterType = getIntent().getStringExtra("MASTER_TYPE");
		
		txtTitle = (TextView) findViewById(R.id.setting_masters_text_title);
		
		rdgSector = (RadioGroup) findViewById(R.id.setting_masters_group_sector);
		
		rdLarge = (RadioButton) findViewById(R.id.setting_masters_radio_sector_l);
		rdLarge.setOnCheckedChangeListener(this);
		rdMedium = (RadioButton) findViewById(R.id.setting_masters_radio_sector_m);
		rdMedium.setOnCheckedChangeListener(this);
		
		// With both radio buttons hidden, __nSectorType keeps the value set below unless
		// onCheckedChanged runs.
		rdLarge.setVisibility(View.GONE);  // to hide Large Sector Radio Button
		rdMedium.setVisibility(View.GONE);  // to hide Medium Sector Radio Button
		__nSectorType = 1;  // to set default __nSectorType
		
		// Any MASTER_TYPE other than "C" or "S" leaves the title and the sector group as laid out.
		if (__strMasterType.equals("C"))
		{
			txtTitle.setText(R.string.headerSettingMyCompany);
			rdgSector.setVisibility(View.GONE);
		}
		else if (__strMasterType.equals("S")){
			txtTitle.setText(R.string.headerSettingMySector);
			rdgSector.setVisibility(View.VISIBLE);
			
		}
		
		lstMasters = (ListView) findViewById(R.id.setting_masters_list);
		lstMasters.setClickable(true);
		lstMasters.setLongClickable(true);
		lstMasters.setOnItemClickListener(this);
		lstMasters.setOnItemLongClickListener(this);
		
		rlHeader = (RelativeLayout) findViewById(R.id.setting_masters_layout_top);
		rlHeaderEdit = (RelativeLayout) findViewById(R.id.setting_masters_layout_top_edit);
		
		btnEdit = (TextView) findViewById(R.id.setting_masters_button_edit);
		btnEdit.setOnClickListener(this);
		btnDelete = (TextView) findViewById(R.id.setting_masters_button_delete);
		btnDelete.setOnClickListener(this);
		btnSelectAll = (CheckBox) findViewById(R.id.setting_masters_button_selectall);
		btnSelectAll.setOnClickListener(this);
		
		rlSetting = (RelativeLayout) findViewById(R.id.setting_masters_layout);
		rlSetting.setVisibility(View.GONE);
		rlSetting.setOnClickListener(this);
		
		btnSetting = (ImageView) findViewById(R.id.setting_masters_button_setting);
		btnSetting.setOnClickListener(this);
		
		btnAddMasters = (ImageView) findViewById(R.id.setting_masters_button_plus);
		btnAddMasters.setOnClickListener(this);
		
		_nSortType = _SORT_TYPE_DATE;
		btnSort = (ImageView) findViewById(R.id.setting_masters_button_sort);
		btnSort.setOnClickListener(this);
		
		lySort = (LinearLayout) findViewById(R.id.setting_masters_sort_layout);
		lySort.setVisibility(View.GONE);
		
		btnSortClose = (ImageView) findViewById(R.id.setting_masters_sort_close);
		btnSortClose.setOnClickListener(this);
		btnSortName = (LinearLayout) findViewById(R.id.setting_masters_sort_name);
		btnSortName.setOnClickListener(this);		
		btnSortCode = (LinearLayout) findViewById(R.id.setting_masters_sort_code);
		btnSortCode.setOnClickListener(this);		
		btnSortDate = (LinearLayout) findViewById(R.id.setting_masters_sort_date);
		btnSortDate.setOnClickListener(this);
		
		btnBack = (ImageView) findViewById(R.id.setting_masters_back);
		btnBack.setOnClickListener(this);
		
		// Must run before setEditMode, which reads m_MastersAdapter and would otherwise find it
		// null.
		InitAdapter();
		
		setEditMode(false);
		// The list loads through a request, so the list view has no adapter until the reply
		// arrives.
		SetMasterList();
	};
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// A radio group also fires for the button that loses its check; acting only when isChecked
		// is true reloads the list once per switch.
		if (isChecked)
		{
			if (buttonView.getId() == rdLarge.getId() || buttonView.getId() == rdMedium.getId())
			{
				if (buttonView.getId() == rdLarge.getId())
					__nSectorType = 1;
				else
					__nSectorType = 2;
				
				SetMasterList();
			}
		}
	}
	
	/**
	 * Both calls pass the user's phone number, an empty string, MY_FLAG_OWN and this activity;
	 * onRequestSuccess handles the "ListCompany" and "ListSector" replies.
	 */
	private void SetMasterList()
	{
		if (__strMasterType.equals("C"))
			evvaTroRestClient.getCompanyList(__USERDAT.get_ini_phonenumber(), "", MY_FLAG_OWN, this);
		else if (__strMasterType.equals("S"))
			evvaTroRestClient.getSectorList(__USERDAT.get_ini_phonenumber(), "", MY_FLAG_OWN, this);
	}
	
	private void setToggleEditMode()
	{
		setEditMode(!isEditMode());
	}
	
	/**
	 * Both entering and leaving edit mode clear every row check and the select-all box, so each
	 * switch starts with nothing selected.
	 */
	private void setEditMode(boolean flag)
	{
		rlHeader.setVisibility(flag ? View.GONE : View.VISIBLE);
		rlHeaderEdit.setVisibility(flag ? View.VISIBLE : View.GONE);
		
		btnAddMasters.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
		
		m_MastersAdapter.setCheckBoxState(flag);
		for (int i = 0; i < m_MastersAdapter.getCount(); i++)
			m_MastersAdapter.setCheckedWithIndex(i, false);
		
		btnSelectAll.setChecked(false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{	
		// Toggles the row's check even outside edit mode, where the checkbox that shows it is
		// hidden.
		m_MastersAdapter.setCheckedWithIndex(position, !m_MastersAdapter.isCheckedWithIndex(position));
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Returning true consumes the long press, so the ordinary item click is not also
		// delivered.
		setToggleEditMode();
		return true;
	};
	
	@Override
	public void onClick(View view)
	{
		if (view.getId() == btnEdit.getId())
		{
			// The edit button only enters edit mode; leaving it happens by long press, back, or a
			// delete batch whose replies all arrive.
			setEditMode(true);
		}
		else
		{
			if (view.getId() == btnSetting.getId())
			{
				lySort.setVisibility(View.GONE);
				// Opening or closing the settings panel always hides the sort panel first, so the
				// two never show together.
				rlSetting.setVisibility(rlSetting.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
			else if (view.getId() == btnAddMasters.getId())
				OpenMastersAddActivity();
			else if (view.getId() == btnDelete.getId())
				DeleteCheck();
			else if (view.getId() == btnSelectAll.getId())
			{
				// Copies the select-all state to every row, then CheckedAllClick reads the rows
				// back to set the box; with an empty list the box ends up checked.
				for (int i = 0; i < m_MastersAdapter.getCount(); i++)
					m_MastersAdapter.setCheckedWithIndex(i, btnSelectAll.isChecked());
				
				m_MastersAdapter.CheckedAllClick();
			}
			else if (view.getId() == btnBack.getId())
				finish();
			else if (view.getId() == rlSetting.getId())
				CloseSettingOption();
			else if (view.getId() == btnSort.getId())
				lySort.setVisibility(lySort.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			else if (view.getId() == btnSortClose.getId())
				lySort.setVisibility(lySort.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			else if (view.getId() == btnSortName.getId())
			{
				_nSortType = _SORT_TYPE_NAME;
				SortMaster();
				CloseSettingOption();
			}
			else if (view.getId() == btnSortCode.getId())
			{
				_nSortType = _SORT_TYPE_CODE;
				SortMaster();
				CloseSettingOption();
			}
			else if (view.getId() == btnSortDate.getId())
			{
				_nSortType = _SORT_TYPE_DATE;
				SortMaster();
				CloseSettingOption();
			}
		}
	}
	
	private void CloseSettingOption()
	{
		lySort.setVisibility(View.GONE);
		rlSetting.setVisibility(View.GONE);
	}
	
	/**
	 * Arrays.sort reorders the rows of _strCode in place; a list of zero or one rows is left
	 * unsorted but is still rebuilt by SettingMasters.
	 */
	private void SortMaster()
	{
		if (_strCode.length > 1)
		{
			Arrays.sort(_strCode, new Comparator<String[]>() {
				@Override
				public int compare(final String[] entry1, final String[] entry2)
				{
					if (_nSortType == _SORT_TYPE_NAME || _nSortType == _SORT_TYPE_CODE)
					{
						// Name and code sort ascending, and MOD_TM sorts descending, so the
						// largest MOD_TM string comes first. Equal MOD_TM values fall back to
						// ascending name.
						return entry1[_nSortType].compareTo(entry2[_nSortType]);
					}
					else
					{
						// Example: with MOD_TM "20" in entry1 and "19" in entry2, entry1 compares
						// greater, so the method returns -1 and entry1 comes first.
						if (entry1[_nSortType].compareTo(entry2[_nSortType]) < 0)
							return 1;
						else if (entry1[_nSortType].compareTo(entry2[_nSortType]) == 0)
						{
							return entry1[_SORT_TYPE_NAME].compareTo(entry2[_SORT_TYPE_NAME]);
						}
						else
							return -1;
					}
				}
			});
		}
		SettingMasters();
	}
	
	/**
	 * Builds a new list and adapter instead of clearing the old ones, so every row comes back
	 * unchecked with its checkbox hidden.
	 */
	private void SettingMasters()
	{	
		InitAdapter();
		
		for (int i = 0; i < _strCode.length; i++)
		{
			String strCode = _strCode[i][0];
			String strName = _strCode[i][1];
			
			MastersBean mst = new MastersBean(false, strCode, strName);
			m_MastersList.add(mst);
		}
		lstMasters.setAdapter(m_MastersAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
		
		// The list reloads after OpenMastersAddActivity on any result code, including cancel.
		if (requestCode == _REQUEST_SETTING_MASTERS_ADD)
			SetMasterList();		
	}
	
	private void OpenMastersAddActivity()
	{
		Intent intent = new Intent(this, SettingMastersAddActivity.class);
		String[] strMsg = new String[lstMasters.getCount()];
		for (int i = 0; i < m_MastersAdapter.getCount(); i++)
			strMsg[i] = m_MastersAdapter.getCodeWithIndex(i);
		
		intent.putExtra("MASTER_TYPE", __strMasterType);
		// Companies always go to the add screen with SECTOR_TYPE 1; sectors pass the level
		// currently shown.
		if (__strMasterType.equals("C"))
			intent.putExtra("SECTOR_TYPE", 1);
		else if (__strMasterType.equals("S"))
			intent.putExtra("SECTOR_TYPE", __nSectorType);
		
		startActivityForResult(intent, _REQUEST_SETTING_MASTERS_ADD);
		CloseSettingOption();
	}
	
	/**
	 * Shares the ArrayList passed in, so rows added to m_MastersList, or removed through remove(),
	 * change what the adapter shows.
	 */
	private class MastersAdapter extends ArrayAdapter<MastersBean>
	{
		private ArrayList<MastersBean> items;
		private boolean mCheckBoxVisible = false;
		
		public MastersAdapter(Context context, int textViewResourceId, ArrayList<MastersBean> objects)
		{
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		
		public void setCheckBoxState(boolean visible)
		{
			mCheckBoxVisible = visible;
			notifyDataSetChanged();
		}
		
		public String getCodeWithIndex(int index)
		{
			return items.get(index).getcode();
		}
		
		public boolean isCheckedWithIndex(int index)
		{
			return items.get(index).getCheck();
		}
		
		public void setCheckedWithIndex(final int index, boolean check)
		{
			items.get(index).setCheck(check);
			// Each call redraws the list, so a loop over n rows triggers n redraws.
			notifyDataSetChanged();
		}
		
		/**
		 * The select-all box ends up checked only when no row is unchecked; the first unchecked
		 * row stops the scan.
		 */
		public void CheckedAllClick()
		{
			boolean check = true;
			
			for (int i = 0; i < getCount(); i++)
			{
				if (!items.get(i).getCheck())
				{
					check = false;
					break;
				}
			}
			
			btnSelectAll.setChecked(check);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			final MastersBean mst = items.get(position);
			
			try
			{
				if (v == null)
				{
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.setting_masters_item, null);
				}
				
				if (mst != null)
				{
					CheckBox chk = (CheckBox) v.findViewById(R.id.masters_item_check_item);
					TextView txtCode = (TextView) v.findViewById(R.id.masters_item_text_code);
					TextView txtName = (TextView) v.findViewById(R.id.masters_item_text_name);
					chk.setChecked(mst.getCheck());
					
					if (mCheckBoxVisible)
						chk.setVisibility(View.VISIBLE);
					else
						chk.setVisibility(View.GONE);
					
					// The listener is set again on each bind, so a recycled row view acts on its
					// current position and not the one it first showed.
					chk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							setCheckedWithIndex(position, ((CheckBox) v).isChecked());
							CheckedAllClick();
						}
					});
					
					txtCode.setText(mst.getcode());
					txtName.setText(mst.getname());
				}
			}
			catch (Exception e)
			{
			}
			return v;
		}
	}
	
	private void InitAdapter()
	{
		m_MastersList = new ArrayList<MastersBean>();
		m_MastersAdapter = new MastersAdapter(this, R.layout.setting_masters, m_MastersList);
	}
	
	@Override
	public void onRequestSuccess(String strRequestTag, String strResult) throws Exception
	{
		super.onRequestSuccess(strRequestTag, strResult);
		
		if (strRequestTag.equals("ListCompany"))
		{
			JSONArray jsonArray = new JSONArray(strResult);
			// For companies, the i-th JSON object becomes row i, holding CMP_CD, CMP_NM_KOR and
			// MOD_TM.
			_strCode = new String[jsonArray.length()][3];
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				_strCode[i][0] = obj.getString("CMP_CD");
				_strCode[i][1] = obj.getString("CMP_NM_KOR");
				_strCode[i][2] = obj.getString("MOD_TM");
			}
			SortMaster();
		}
		else if (strRequestTag.equals("ListSector"))
		{	
			JSONArray jsonArray = new JSONArray(strResult);
			
			// The first pass counts matching sectors to size the array and the second fills it.
			// For example, if three of five entries have SEC_LVL "1" at level 1, _strCode is 3 by
			// 3 and nOrder ends at 3.
			int nCount = 0;
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				String _strSecLevel = obj.getString("SEC_LVL");
				if ((_strSecLevel.equals("1") && __nSectorType == 1) || (_strSecLevel.equals("2") && __nSectorType == 2))
					nCount++;
			}
			
			_strCode = new String[nCount][3]; // 0: code, 1: name, 2: MOD_TM
			int nOrder = 0;
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				String _strSecLevel = obj.getString("SEC_LVL");
				
				if ((_strSecLevel.equals("1") && __nSectorType == 1) || (_strSecLevel.equals("2") && __nSectorType == 2))
				{
					_strCode[nOrder][0] = obj.getString("SEC_CD");
					_strCode[nOrder][1] = obj.getString("SEC_NM");
					_strCode[nOrder][2] = obj.getString("MOD_TM");
					nOrder++;
				}
			}
			SortMaster();
		}
		else if (strRequestTag.equals("SetMyCompany") || strRequestTag.equals("SetMySector"))
		{
			JSONObject jsonObject = new JSONObject(strResult);
			int nFlag = jsonObject.getInt("FLAG");
			
			// Only replies with FLAG 2 count as completed deletions; DeleteMasters sets
			// __nDeleteCount to the number of requests it sent.
			if (nFlag == 2)
				__nDeleteExecCount++;
			
			// Once every counted reply is in, both counters reset and edit mode ends, which also
			// clears the select-all box.
			if (__nDeleteCount == __nDeleteExecCount)
			{
				m_MastersAdapter.notifyDataSetChanged();
				__nDeleteCount = 0;
				__nDeleteExecCount = 0;
				
				setEditMode(false);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// In edit mode, Back first leaves edit mode; only a second press closes the screen.
		if (isEditMode())
			setEditMode(false);
		else
			finish();
	}
	
	/**
	 * The number of delete requests sent in the current batch and the number of FLAG 2 replies
	 * received; they are compared after each reply.
	 */
	private int __nDeleteCount;
	private int __nDeleteExecCount;
	
	
	private void DeleteCheck()
	{
		int nCount = 0;
		
		for (int i = m_MastersAdapter.getCount() - 1; i >= 0; i--)
		{
			if (m_MastersAdapter.isCheckedWithIndex(i))
				nCount++;
		}
		
		// No dialog appears when no row is checked.
		if (nCount == 0) return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only its two buttons close it.
        builder.setCancelable(false);

        // The message starts with the checked count, and its wording depends on whether companies
        // or sectors are shown.
        String strMsg = String.valueOf(nCount) + "개 ";
        
        strMsg = strMsg + (__strMasterType.equals("C") ? "기업" : "산업") + "을 삭제하시겠습니까?";
        builder.setMessage(strMsg);

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)  {
				dialog.dismiss();
			}
        });

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Deletion runs only from the positive button; the negative button just dismisses
				// the dialog.
				DeleteMasters();
			}
        });

        builder.show();
	}
	
	private void DeleteMasters()
	{
		int nCount = m_MastersAdapter.getCount();
		// Nothing is sent or removed outside edit mode.
		if (isEditMode())
		{
			__nDeleteCount = 0;
			
			// Walks from the last index down, so removing row i does not shift the indexes of rows
			// not yet visited.
			for (int i = nCount - 1; i >= 0; i--)
			{
				if (m_MastersAdapter.isCheckedWithIndex(i))
				{
					String strCode = m_MastersAdapter.getCodeWithIndex(i);
					
					if (__strMasterType.equals("C"))
						evvaTroRestClient.saveMyCompany(__USERDAT.get_ini_phonenumber(), strCode, "D", this);
					else if (__strMasterType.equals("S"))
						evvaTroRestClient.saveMySector(__USERDAT.get_ini_phonenumber(), strCode, "D", this);
					
					__nDeleteCount += 1;
					
					// The row leaves the adapter at once, before the server replies.
					m_MastersAdapter.remove((MastersBean) lstMasters.getAdapter().getItem(i));
				}
			}
		}
	}
	
	private boolean isEditMode()
	{
		// Edit mode has no flag of its own; it is true exactly while setEditMode has the edit
		// header shown.
		return rlHeaderEdit.getVisibility() == View.VISIBLE;
	}
	
	@Override
	protected void getJsonResult(String strResult) throws Exception
	{}
}
