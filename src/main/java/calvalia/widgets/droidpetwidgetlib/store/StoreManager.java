/*
 * Keeps the store catalog as one JSON string in shared preferences under store_json, which getJson
 * seeds from the bundled raw store file on first use. Read methods parse that string and collect
 * the ids of items whose boolean flag is set. buyItem rewrites it with one item marked owned.
 * checkJsonVersion replaces it with a fresh copy of the bundled file while carrying over owned and
 * active values from the stored copy. Each widget's chosen critters, scene and closet items are
 * kept under separate preference keys that end with the widget id.
 */
package calvalia.widgets.droidpetwidgetlib.store;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvalia.widgets.droidpetwidgetlib.R;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

public class StoreManager {

	/**
	 * Marks the first item whose id equals itemId as owned and saves the whole catalog back. With
	 * itemCategory null the section is itself the item array; otherwise the section is an object
	 * holding one array per category. If no id matches, the catalog is saved unchanged, and a JSON
	 * error is logged without saving.
	 */
	public static void buyItem(Context context, String itemId, String itemSection, String itemCategory) {
		// change the status of the item to owned

		String json = Utils.getFromSharedPreferences(context, "store_json");
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray;
			if (itemCategory != null) {
				JSONObject subitem = jsonObject.getJSONObject(itemSection);
				jsonArray = subitem.getJSONArray(itemCategory);
			} else {
				jsonArray = jsonObject.getJSONArray(itemSection);
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				// get returns the stored value as is, so an id compares equal to itemId only when
				// it is stored as a string.
				if (jsonArray.getJSONObject(i).get("id").equals(itemId)) {
					jsonArray.getJSONObject(i).put("owned", true);
					break;
				}
			}

			if (itemCategory != null) {
				JSONObject subitem = jsonObject.getJSONObject(itemSection);
				subitem.put(itemCategory, jsonArray);
			} else {
				jsonObject.put(itemSection, jsonArray);
			}

			// save to shared preferences
			String json2 = jsonObject.toString();
			Utils.saveInSharedPreferences(context, "store_json", json2);

		} catch (JSONException e) {
			Log.e("JSON ERROR", e.getMessage());
		}

	}

	/*
	 * getJson will not modify the item in store.json, which has been encoded
	 * with newer data; that's why we need this method which make sure that the
	 * data stored in the preferences are the most recent ones
	 */
	public static void checkJsonVersion(Context context) {
		// Called first so that store_json exists; on a first run getJson also writes the current
		// version marker, which makes the check below false.
		String json = StoreManager.getJson(context);

		String prefJson = Utils.getFromSharedPreferences(context, "json_version");

		// check if store_json has newest version and needs to be updated
		if (prefJson == null || !prefJson.equals("9/12/2013")) {

			// The update runs when the stored marker is missing or differs from the constant that
			// getJson also writes. The bundled file supplies the items, and the stored catalog
			// supplies only their flags.
			String storeJson = Utils.readTextFile(context, R.raw.store);

			// Items no longer in the bundled file drop out of the catalog, and new items appear
			// with their bundled flags.
			ArrayList<JSONObject> games = getListOfItemsBySection(context, json, "games");
			ArrayList<JSONObject> finalGames = getListOfItemsBySection(context, storeJson, "games");
			for (JSONObject game : games) {
				updateItemIfExists(finalGames, game);
			}

			ArrayList<JSONObject> extras = getListOfItemsBySection(context, json, "extras");
			ArrayList<JSONObject> finalExtras = getListOfItemsBySection(context, storeJson, "extras");
			for (JSONObject extra : extras) {
				updateItemIfExists(finalExtras, extra);
			}

			ArrayList<JSONObject> pets = getListOfItemsBySection(context, json, "pets");
			ArrayList<JSONObject> finalPets = getListOfItemsBySection(context, storeJson, "pets");
			for (JSONObject pet : pets) {
				updateItemIfExists(finalPets, pet);
			}

			ArrayList<JSONObject> critters = getListOfItemsBySection(context, json, "critters");
			ArrayList<JSONObject> finalCritters = getListOfItemsBySection(context, storeJson, "critters");
			for (JSONObject critter : critters) {
				updateItemIfExists(finalCritters, critter);
			}

			ArrayList<JSONObject> scenes = getListOfItemsBySection(context, json, "scenes");
			ArrayList<JSONObject> finalScene = getListOfItemsBySection(context, storeJson, "scenes");
			for (JSONObject scene : scenes) {
				updateItemIfExists(finalScene, scene);
			}

			ArrayList<JSONObject> closetItems = getListOfItemsBySection(context, json, "closet");
			ArrayList<JSONObject> finalCloset = getListOfItemsBySection(context, storeJson, "closet");
			for (JSONObject closetItem : closetItems) {
				updateItemIfExists(finalCloset, closetItem);
			}

			// create json
			String newJson = "{" + "\"games\":" + finalGames.toString() + "," + "\"extras\":" + finalExtras.toString() + "," + "\"pets\":"
					+ finalPets.toString() + "," + "\"critters\":" + finalCritters.toString() + "," + "\"scenes\":" + finalScene.toString() + "," + "\"closet\":"
					+ finalCloset.toString() + "}";

			// save to sharedpreferences
			Utils.saveInSharedPreferences(context, "store_json", newJson);

			// update json version in shared preferences
			Utils.saveInSharedPreferences(context, "json_version", "9/12/2013");
		}
	}

	/**
	 * Copies flags from a stored item onto every bundled item with the same id. owned is copied
	 * only when the bundled value is false, so an item bundled as owned stays owned; active is
	 * copied only when the bundled item has a non-null active. A missing key throws JSONException,
	 * which is logged, keeps whatever was already copied and moves on to the next bundled item.
	 */
	private static void updateItemIfExists(ArrayList<JSONObject> newStoreItems, JSONObject oldItem) {
		for (JSONObject newItem : newStoreItems) {
			try {
				if (newItem.get("id").equals(oldItem.get("id"))) {
					if (!newItem.getBoolean("owned")) {
						newItem.put("owned", oldItem.get("owned"));
					}
					if (!newItem.isNull("active")) {
						newItem.put("active", oldItem.get("active"));
					}
				}
			} catch (JSONException e) {
				Log.e("JSON error", e.getMessage());
			}

		}
	}

	public static ArrayList<String> getActiveCritters(Context context, int appWidgetId) {
		ArrayList<String> activeList = new ArrayList<String>();
		// The value is a comma-separated id list under a per-widget key: a,b gives [a, b], and a
		// missing or empty value gives an empty list.
		String activeCritters = Utils.getFromSharedPreferences(context, "active_critters" + appWidgetId);
		if (activeCritters != null && activeCritters.length() > 0) {
			String[] activeId = activeCritters.split(",");
			for (int i = 0; i < activeId.length; i++) {
				activeList.add(activeId[i]);
			}
		}
		return activeList;

	}

	public static String getActiveScene(Context context, int appWidgetId) {
		String activeScene = null;
		// Null when no scene has been stored for this widget.
		activeScene = Utils.getFromSharedPreferences(context, "active_scene" + appWidgetId);
		return activeScene;

	}

	public static ArrayList<String> getActiveClosetItems(Context context, int appWidgetId) {
		ArrayList<String> activeList = new ArrayList<String>();
		// Same comma-separated format as the critter list, under its own per-widget key.
		String activeClosetItems = Utils.getFromSharedPreferences(context, "actove_closet" + appWidgetId);
		if (activeClosetItems != null && activeClosetItems.length() > 0) {
			String[] activeId = activeClosetItems.split(",");
			for (int i = 0; i < activeId.length; i++) {
				activeList.add(activeId[i]);
			}
		}
		return activeList;

	}

	public static ArrayList<String> getOwnedGames(Context context) {
		return getListOfItems(context, "games", "owned");
	}

	public static ArrayList<String> getOwnedExtras(Context context) {
		return getListOfItems(context, "extras", "owned");
	}

	public static ArrayList<String> getOwnedPets(Context context) {
		return getListOfItems(context, "pets", "owned");
	}

	public static ArrayList<String> getOwnedCritters(Context context) {
		return getListOfItems(context, "critters", "owned");
	}

	public static ArrayList<String> getOwnedScenes(Context context) {
		return getListOfItems(context, "scenes", "owned");
	}

	public static ArrayList<String> getOwnedClosetItems(Context context) {
		return getListOfItemsInCategories(context, "closet", "owned");
	}

	/**
	 * Parses the JSON text it is given rather than the stored catalog, so checkJsonVersion can
	 * read both copies with it. On a JSON error, including a missing section, it returns the
	 * objects collected so far, often an empty list.
	 */
	public static ArrayList<JSONObject> getListOfItemsBySection(Context context, String json, String storeSection) {
		ArrayList<JSONObject> items = new ArrayList<JSONObject>();

		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray(storeSection);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o2 = (JSONObject) jsonArray.get(i);
				items.add(o2);
			}

		} catch (JSONException e) {
			Log.e("JSON error", e.getMessage());
		}

		return items;
	}

	/**
	 * Id of the first item in the section whose condition flag is true, or the empty string when
	 * no item matches or parsing fails.
	 */
	private static String getItem(Context context, String storeSection, String condition) {
		String item = "";

		String json = getJson(context);
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray(storeSection);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o2 = (JSONObject) jsonArray.get(i);
				if (o2.getBoolean(condition)) {
					item = o2.getString("id");
					break;
				}
			}
		} catch (JSONException e) {
			Log.e("JSON error", e.getMessage());
		}

		return item;

	}

	/**
	 * Collects the ids of all items whose boolean condition key is true. getBoolean throws when an
	 * item lacks the key, which ends the loop and returns only the ids gathered before that item.
	 */
	private static ArrayList<String> getListOfItems(Context context, String storeSection, String condition) {
		ArrayList<String> itemsArray = new ArrayList<String>();

		String json = getJson(context);
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray(storeSection);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o2 = (JSONObject) jsonArray.get(i);

				if (o2.getBoolean(condition)) {
					itemsArray.add(o2.getString("id"));
				}

			}

		} catch (JSONException e) {
			Log.e("JSON error", e.getMessage());
		}

		return itemsArray;

	}

	/**
	 * Only the closet section is handled: it is an object whose hats and glasses arrays are read
	 * in that order, and any other section gives an empty list. A JSON error returns the ids
	 * gathered so far.
	 */
	public static ArrayList<String> getListOfItemsInCategories(Context context, String storeSection, String condition) {
		ArrayList<String> itemsArray = new ArrayList<String>();

		String json = getJson(context);
		try {
			JSONObject jsonObject = new JSONObject(json);

			// special init for closet items because in json the value for the
			// items is a json
			if (storeSection.equals("closet")) {

				JSONObject jsonHats = jsonObject.getJSONObject(storeSection);
				JSONArray jsonArray = jsonHats.getJSONArray("hats");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o2 = (JSONObject) jsonArray.get(i);
					if (o2.getBoolean(condition)) {
						itemsArray.add(o2.getString("id"));
					}
				}
				jsonArray = jsonHats.getJSONArray("glasses");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o2 = (JSONObject) jsonArray.get(i);
					if (o2.getBoolean(condition)) {
						itemsArray.add(o2.getString("id"));
					}
				}
			}
			return itemsArray;

		} catch (JSONException e) {
			Log.e("JSON error", e.getMessage());
		}
		return itemsArray;
	}

	/**
	 * Reads the catalog, seeding it from the bundled raw file on first use together with the
	 * version marker that checkJsonVersion compares against.
	 */
	public static String getJson(Context context) {

		String json = Utils.getFromSharedPreferences(context, "store_json");
		if (json == null) {
			json = Utils.readTextFile(context, R.raw.store);
			Utils.saveInSharedPreferences(context, "store_json", json);
			// update json version in shared preferences
			Utils.saveInSharedPreferences(context, "json_version", "9/12/2013");

		}

		return json;

	}

}
