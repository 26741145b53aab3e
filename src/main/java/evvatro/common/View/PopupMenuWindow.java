/*
 * Wraps a PopupWindow that drops below an anchor view and reports list clicks to an
 * OnPopupMenuHelper. A caller registers the helper with setOnPopupMenuHelper, opens the popup with
 * show, and can query or close it through isShowing and dismiss. Every item click closes the
 * popup, and onPopupRefresh runs only when the clicked position equals the helper's
 * getPopupMenuIndex.
 */
package evvatro.common.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import evvatro.common.DataFolder.SingletonAndData;
import evvatro.common.EvvatroConstInterface;
import evvatro.wiseon.Bean.UserDataBean;
import evvatro.wiseon.R;

public class PopupMenuWindow
		implements
		AdapterView.OnItemClickListener,
		EvvatroConstInterface {

	private UserDataBean __USERDAT						= 	null;
	private SingletonAndData __ANDDATA					= 	SingletonAndData.getInstance();
	private LayoutInflater inflater;
	private Context ctx;

	private View contentView;
	private ListView lv;
	private BaseAdapter adapter;
	private PopupWindow popWindow;

	private OnPopupMenuHelper popupMenuHelper;

	/**
	 * Public row positions from 0 to 8 that callers can compare with the index passed to
	 * onPopupRefresh.
	 */
	public static final int INDEX_TOPTEN						= 	0;

	public static final int INDEX_UP_REPORT						=	1;
	public static final int INDEX_DOWN_REPORT					=	2;
	public static final int INDEX_MY_REPORT						=	3;
	public static final int INDEX_TOTAL_REPORT					=	4;

	public static final int INDEX_GIUP_REPORT					=	5;
	public static final int INDEX_SANUP_REPORT					=	6;
	public static final int INDEX_JUNGI_REPORT					=	7;
	public static final int INDEX_GUNGJE_REPORT					=	8;

	public PopupMenuWindow(Context context){

	}

	/**
	 * getPopupMenuIndex supplies the position that a click is compared against, and onPopupRefresh
	 * receives that position when the two match.
	 */
	public interface OnPopupMenuHelper {
		void onPopupRefresh(int selectedItemIndex);
		int getPopupMenuIndex();
	}

	class PopupMenuAdapter extends BaseAdapter {

		private final String[] datas;

		private Context context;
		private LayoutInflater inflater;

		public PopupMenuAdapter(Context context){
			this.context 	= 	context;
			// Row labels come from the popupmenuitem string-array resource, so getCount and
			// getItem follow that array's length and order.
			this.datas 		= 	context.getResources().getStringArray(R.array.popupmenuitem);
			this.inflater 	= 	LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.datas.length;
		}

		@Override
		public Object getItem(int position) {
			return this.datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}
	}

	public void setOnPopupMenuHelper(OnPopupMenuHelper listener){
		this.popupMenuHelper	=	listener;
	}


	public void show(View anchor){

		// Measuring with UNSPECIFIED specs lets the content view report its natural width before
		// it is shown, which the centering below needs; e.g. a 300 px anchor and a 200 px popup
		// give x = 150 - 100 = 50.
		this.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int mPopupWidth = this.contentView.getMeasuredWidth();

		// Center the popup horizontally under the anchor
		int popupx = anchor.getWidth()/2 - mPopupWidth/2;

		this.popWindow.showAsDropDown(anchor, popupx, 0);

		refreshUserData();
	}

	/**
	 * Returns false both when no PopupWindow is held and when it is closed.
	 */
	public boolean isShowing(){
		if (this.popWindow != null && this.popWindow.isShowing()){
			return true;
		}
		return false;
	}

	public void dismiss(){
		if (this.popWindow != null && this.popWindow.isShowing()){
			this.popWindow.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Every click closes the popup, and the helper is told only when the clicked row equals
		// its current index; with no helper the popup just closes.
		if (this.popupMenuHelper != null && this.popupMenuHelper.getPopupMenuIndex() == position){
			this.popupMenuHelper.onPopupRefresh(position);
			dismiss();
		} else {
			dismiss();
		}
	}

	private void refreshUserData(){
	}
}
