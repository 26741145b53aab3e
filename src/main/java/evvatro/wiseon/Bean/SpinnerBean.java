/*
 * Pairs a code with a display name for a selectable list entry.
 */
package evvatro.wiseon.Bean;

public class SpinnerBean {
    private String _strCode;
    private String _strName;

    public SpinnerBean(String strCode, String strName) {
        this._strCode = strCode;
        this._strName = strName;
    }

    /**
     * Returns the name, so any widget that renders items by toString shows the name while getCode
     * supplies the key.
     */
    @Override
    public String toString() {
        return _strName;
    }

    public String getCode() {
        return _strCode;
    }
    public String getName() {
    	return _strName;
    }
}
