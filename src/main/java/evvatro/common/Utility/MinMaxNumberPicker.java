/*
 * A NumberPicker whose XML-inflated forms read plain "min" and "max" attributes with no namespace,
 * and show values padded to two digits; the context-only constructor keeps the stock range and
 * formatting.
 */
package evvatro.common.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class MinMaxNumberPicker extends NumberPicker{
    public MinMaxNumberPicker(Context context){
        super(context);
    }

    public MinMaxNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        processAttributeSet(attrs);
    }

    public MinMaxNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        processAttributeSet(attrs);
    }

    private void processAttributeSet(AttributeSet attrs) {
        // A missing attribute reads as 0.
        final int minValue = attrs.getAttributeIntValue(null, "min", 0);
        setMinValue(minValue);

        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to at least two digits: 7 shows as 07, while 123 stays 123.
                return String.format("%02d",value);
            }
        };
        setFormatter(formatter);

        final int maxValue = attrs.getAttributeIntValue(null, "max", 0);
        //set the range according to the XML attribute
        setMaxValue(maxValue);
    }
}
