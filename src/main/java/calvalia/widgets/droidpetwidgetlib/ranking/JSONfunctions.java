package calvalia.widgets.droidpetwidgetlib.ranking;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ranking server's answers.
 */
public class JSONfunctions
{
	/**
	 * @param serverResponse the body the ranking server answered
	 * @return the answer as a JSON object (numOfPags, pagNum, pets), or null when the body is
	 *         null or is not a JSON object
	 */
	public static JSONObject updateJSONRanking(String serverResponse)
	{
		if (serverResponse == null)
			return null;
		try
		{
			return new JSONObject(serverResponse.trim());
		}
		catch (JSONException e)
		{
			Log.e("JSONfunctions_log", "The ranking answer is not JSON: " + e.toString());
			return null;
		}
	}
}
