/*
 * Keeps one shared key/value map and one cipher helper, created lazily by getInstance. savedState
 * copies the map into a Bundle. The encode and decode methods run strings through the helper,
 * whose key stays in effect for all later calls until setKeyCode, getKeyDecode or setChiperClear
 * changes it.
 */
package evvatro.common.DataFolder;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import evvatro.common.Utility.ASEDecoderAnd;

public class SingletonAndData 
{
	public static SingletonAndData instance = null;
	private static final String KEY_DATA_INFO = "key_data_info";

	private Map<String, Object> dataInfoMap = null;

	protected ASEDecoderAnd __CHIPER = new ASEDecoderAnd();

	public SingletonAndData()
	{
		dataInfoMap = new HashMap<String, Object>();
	}

	public static SingletonAndData getInstance()
	{
		if(instance == null)
		{
			instance = new SingletonAndData();
		}

		return instance;
	}

	public void put(String key, Object value)
	{
		dataInfoMap.put(key, value);
	}
	public Object get(String key)
	{
		return dataInfoMap.get(key);
	}

	public void savedState(Bundle args)
	{
		// Copying first means the user-data entry is dropped only from the Bundle, not from the
		// live map.
		HashMap<String, Object> tmpDataMap = new HashMap<String, Object>(dataInfoMap);
		tmpDataMap.remove("KEY_USER_DATA");
		args.putSerializable(KEY_DATA_INFO, tmpDataMap);
	}
	public void restoredState(Context context,Bundle args)
	{
		if (args == null)
			return;
	}

	public String getEncode(String data)
	{
		String dataRet = "";

		__CHIPER.setData(data);
		try 
		{
			dataRet = __CHIPER.getEncode();
		}
		catch (Exception e) 
		{
		}

		return dataRet;
	}

	public String getDecode(String data)
	{
		String dataRet = "";

		try
		{
			dataRet = __CHIPER.getDecode(data);
		}
		catch (Exception e) 
		{			
			e.printStackTrace();
		}

		return dataRet;
	}

	/**
	 * The decoded text becomes the key for later calls; if decoding throws, the key is unchanged
	 * and an empty string is returned.
	 */
	public String getKeyDecode(String data)
	{
		String dataRet = "";

		try
		{
			dataRet = __CHIPER.getDecode(data);
			__CHIPER.setKey(dataRet);
		}
		catch (Exception e) 
		{

		}

		return dataRet;
	}

	public void setKeyCode(String keyCode)
	{
		__CHIPER.setKey(keyCode);
	}

	public void setChiperClear()
	{
		__CHIPER = new ASEDecoderAnd();
	}

}
