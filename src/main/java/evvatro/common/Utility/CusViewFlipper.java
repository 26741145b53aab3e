/*
 * A ViewAnimator that adds only the context-only constructor.
 */
package evvatro.common.Utility;

import android.content.Context;
import android.widget.ViewAnimator;

public class CusViewFlipper extends ViewAnimator {

	public CusViewFlipper(Context context) {
		super(context);
	}
}
