/*
 * An auto-complete text field that treats any input, even empty text, as enough to filter. Its
 * filtering step and its filter-completion callback are overridden to do nothing, so typed text
 * starts no filtering here and filter results cause no dropdown update through these paths.
 */
package evvatro.common.Utility;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

public class AutoFirstCompleteTextView extends AppCompatAutoCompleteTextView{

    private Context mContext;

    public AutoFirstCompleteTextView(Context context) {
        super(context);
        mContext = context;
    }

    public AutoFirstCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AutoFirstCompleteTextView(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    // filtering is disabled
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }

    @Override
    public void onFilterComplete(int count) {
    }

}
