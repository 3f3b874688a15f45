package calvalia.widgets.droidpetwidgetlib.adapters;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calvalia.widgets.droidpetwidgetlib.Constants;
import calvalia.widgets.droidpetwidgetlib.InAppPurchaseActivity;
import calvalia.widgets.droidpetwidgetlib.R;
import calvalia.widgets.droidpetwidgetlib.components.DPWStoreButton;
import calvalia.widgets.droidpetwidgetlib.store.StoreManager;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/**
 * Lists the store items of one section for one widget. Each item is a JSONObject with "id",
 * "owned" and "price". Active items are kept per widget in preference strings whose keys end in
 * the widget id.
 */
public class StoreListItemAdapter extends ArrayAdapter<JSONObject> {
	private int					mResource;
	private List<JSONObject> 	mItems;
	private Context				mContext;
	private String				mSection;
	private String				mCategory;
	private int					mAppWidgetId;
	private Handler				mBuyHandler;
	private Handler				mListHandler;
	private LayoutInflater mInflater; 
	
	// item attributes	
	private String		mItemId;
	/**
	 * These fields hold only the row that getView built last. Clicks happen after later rows have
	 * overwritten them, so everything a click needs is copied into the button tags below.
	 */
	private boolean		mItemOwned;
	private int			mItemPrice;
	
	
	public StoreListItemAdapter(Context context, int resource,
			List<JSONObject> objects, String section, String storeCategory, int appWidgetId, Handler buyHandler, Handler listHandler) {
		super(context, resource, objects);
		mContext = context;
		mResource = resource;
		mItems = objects;
		mSection = section;
		mCategory = storeCategory;
		mAppWidgetId = appWidgetId;
		mBuyHandler = buyHandler;
		mListHandler = listHandler;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// A new row is inflated on every call, so the holder stored as the tag is never read back.
		convertView = mInflater.inflate(mResource, parent, false);
		
		ItemViewHolder viewHolder = new ItemViewHolder();
	    viewHolder.itemImage = (ImageView)convertView.findViewById(R.id.store_list_item_image);
	    viewHolder.itemName = (TextView)convertView.findViewById(R.id.store_list_item_name);
	    viewHolder.itemPrice = (TextView)convertView.findViewById(R.id.store_list_item_price);
	    viewHolder.itemButton = (DPWStoreButton)convertView.findViewById(R.id.store_list_item_button);
	    viewHolder.itemPriceContainer = (LinearLayout)convertView.findViewById(R.id.store_list_item_price_container);
	    convertView.setTag(viewHolder);
	    
		JSONObject item = mItems.get(position);
		
		if (item != null) {
			// Retrieve item info
			try {
				mItemId = item.getString("id");
				mItemOwned = item.getBoolean("owned");
				mItemPrice = item.getInt("price");
			} catch (JSONException e) {
				Log.e("JSON error", e.getMessage());
			}
			
			// Recover image
			String[] idParts = mItemId.split("_");
			
			// An id may carry a color suffix, as in "hat_0xC8C8C8". The part before "_" picks both
			// the raw SVG and the name string, so colored variants share one image and one name.
			String path = "item_"+ idParts[0];
			int svgIdentifier = mContext.getResources().getIdentifier(path, "raw", mContext.getPackageName());
			SVG svg;
	        if (idParts.length > 1) {
	        	// sample string 0xC8C8C8 turned into integer
	        	String hexColorString = idParts[1].substring(2);
	        	// "C8C8C8" parses to 13158600. Parsing as a long also accepts an eight-digit value
	        	// like "FFC8C8C8", and the int cast then keeps its low 32 bits as a negative
	        	// number.
	        	svg = SVGParser.getSVGFromResource(mContext.getResources(), svgIdentifier, Constants.CHROMA_COLOR, (int)Long.parseLong(hexColorString, 16));
	        } else {
	        	svg = SVGParser.getSVGFromResource(mContext.getResources(), svgIdentifier);
	        } 
	        
			Drawable drawable = svg.createPictureDrawable();
			viewHolder.itemImage.setImageDrawable(drawable);

			// Now set the name
			int nameId = mContext.getResources().getIdentifier(path, "string", mContext.getPackageName());
			// Every base id needs a string resource named item_<base>. getIdentifier gives 0 when
			// there is none, and getString then throws.
			viewHolder.itemName.setText(mContext.getResources().getString(nameId));
			
			// Now set the price
			viewHolder.itemPrice.setText("" + mItemPrice);
	        
	        // setup the button
			boolean itemActive = false;
	        // Items not owned keep the layout's default button and a visible price, and a click
	        // takes the buy path.
	        if (mItemOwned) {
	        	viewHolder.itemPriceContainer.setVisibility(View.GONE);

	        	// Scenes hold a single id, while critters and closet hold comma-separated lists.
	        	// Each key string must be spelled the same here and in the click handler's reads
	        	// and writes.
	        	if (isActivableItem(mSection)) {
	        		// some categories are about placing your items, others just about owning them
		        	if (mSection.equals("critters")) {
		        		// In this case we need to check if it's in the active list
		        		itemActive = isItemActive("active_critters" + mAppWidgetId, mItemId);
		        	} else if (mSection.equals("scenes")) {
		        		// In this case we need to check the active one (only one at a time)
		        		itemActive = isItemActive("active_scene" + mAppWidgetId, mItemId);
		        	} else {
		        		// In this case we need to check if it's in the active list
		        		itemActive = isItemActive("actove_closet" + mAppWidgetId, mItemId); // mispelt 
		        	}
		        	if (itemActive) {
			        	viewHolder.itemButton.setText(R.string.store_not_use);
						viewHolder.itemButton.setOwnedState(true);
						viewHolder.itemButton.setActiveState(true);
						viewHolder.itemButton.refreshDrawableState();
		        	} else {
		        		viewHolder.itemButton.setText(R.string.store_use);
		        		viewHolder.itemButton.setOwnedState(true);
		        		viewHolder.itemButton.setActiveState(false);
		        		viewHolder.itemButton.refreshDrawableState();
		        	}
	        	} else {
	        		// no active state for items that are always active
		        	viewHolder.itemButton.setText(R.string.store_owned);
		        	// Color 0 is fully transparent, so the button remains only as a label.
		        	viewHolder.itemButton.setBackgroundColor(0);
		        	viewHolder.itemButton.setClickable(false);
		        	viewHolder.itemButton.setOwnedState(true);
	        	}
	        }

			// Pass metadata so we can tell what we clicked on
			viewHolder.itemButton.setTag(R.id.tag_item_id, mItemId);
			// Tags carry this row's values into the listener, so it never depends on the item
			// fields that later rows overwrite.
			viewHolder.itemButton.setTag(R.id.tag_item_owned, mItemOwned);
			viewHolder.itemButton.setTag(R.id.tag_item_price, mItemPrice);
			viewHolder.itemButton.setTag(R.id.tag_item_active, itemActive);
			viewHolder.itemButton.setTag(R.id.tag_item_section, mSection);
			viewHolder.itemButton.setTag(R.id.tag_item_category, mCategory);
			viewHolder.itemButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String itemId = (String)v.getTag(R.id.tag_item_id);
						final boolean itemOwned = (Boolean)v.getTag(R.id.tag_item_owned);
						final int itemPrice = (Integer)v.getTag(R.id.tag_item_price);
						boolean itemActive = (Boolean)v.getTag(R.id.tag_item_active);
						String itemSection = (String)v.getTag(R.id.tag_item_section);
						String itemCategory = (String)v.getTag(R.id.tag_item_category);
						String oldPref, newPref, currentPref;
						String[] actives;

						Button button = (Button)v;
						
						if (itemOwned == false) { // buy case
							// If the coins can't be consumed, nothing is bought and the user goes
							// to the in-app purchase screen for this widget.
							if (Utils.consumeCoins(itemPrice, mContext)) {

								// The buy handler is notified first, then the item is recorded,
								// then the section is redrawn to show it owned.
								mBuyHandler.sendMessage(new Message());
								StoreManager.buyItem(mContext, itemId, itemSection, itemCategory);
								refreshList(getSectionId(itemSection));

								// track the purchase event
								EasyTracker easyTracker = EasyTracker.getInstance(mContext);
								easyTracker.send(MapBuilder.createEvent("ui_action",    	// Event category (required)
										"button_press",  	// Event action (required)
										"buy item: " + itemId,   	// Event label
										null)            	// Event value
										.build());

							} else {

								Intent i = new Intent(mContext, InAppPurchaseActivity.class);
								i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
								mContext.startActivity(i);

							}
							
						} else if (isActivableItem(itemSection)) { // use case, owned item
							// Use or not, depending on it's active state
							if (itemActive) { // deactivate
								if (itemSection.equals("critters")) {
									// remove from active critters
									oldPref = Utils.getFromSharedPreferences(mContext, "active_critters" + mAppWidgetId);
									newPref = "";
									// Rebuilding drops every entry equal to itemId: "cat,dog,cat"
									// minus "cat" gives "dog". An empty list stays "".
									actives = oldPref.split(",");
									for (int i=0; i<actives.length; i++) {
										if (!actives[i].equals(itemId)) {
											// this one goes back to new list
											if (newPref.length() == 0) {
												newPref = actives[i];
											} else {
												newPref += "," + actives[i];
											}
										}
									}
									Utils.saveInSharedPreferences(mContext, "active_critters" + mAppWidgetId, newPref);
								} else if (itemSection.equals("scenes")) {
									// clear the current scene
									Utils.saveInSharedPreferences(mContext, "active_scene" + mAppWidgetId, "");
								} else {
									// remove from active closet items
									oldPref = Utils.getFromSharedPreferences(mContext, "actove_closet" + mAppWidgetId); // mispelt
									newPref = "";
									actives = oldPref.split(",");
									for (int i=0; i<actives.length; i++) {
										if (!actives[i].equals(itemId)) {
											// this one goes back to new list
											if (newPref.length() == 0) {
												newPref = actives[i];
											} else {
												newPref += "," + actives[i];
											}
										}
									}
									Utils.saveInSharedPreferences(mContext, "actove_closet" + mAppWidgetId, newPref); // mispelt
								}
							} else { // activate
								if (itemSection.equals("critters")) {
									// append to active critters
									currentPref = Utils.getFromSharedPreferences(mContext, "active_critters" + mAppWidgetId);
									// Both null and "" start a fresh list, so no leading comma is
									// stored. Activation appends without checking for an existing
									// entry.
									if (currentPref == null || currentPref.length() < 1) {
										currentPref = itemId;
									} else {
										currentPref += "," + itemId;
									}
									Utils.saveInSharedPreferences(mContext, "active_critters" + mAppWidgetId, currentPref);

								} else if (itemSection.equals("scenes")) {
									// set the scene flag
									Utils.saveInSharedPreferences(mContext, "active_scene" + mAppWidgetId, itemId);
								} else {
									// append to active closet items
									currentPref = Utils.getFromSharedPreferences(mContext, "actove_closet" + mAppWidgetId); // mispelt
									if (currentPref == null || currentPref.length() < 1) {
										currentPref = itemId;
									} else {
										currentPref += "," + itemId;
									}
									Utils.saveInSharedPreferences(mContext, "actove_closet" + mAppWidgetId, currentPref); // mispelt
								}
							}
							// refresh so the button will show the changes
							refreshList(getSectionId(itemSection));
						}
					}
				}
			);
		}
		
		return convertView;
	}
	
	/**
	 * Asks the list handler to refresh the given section
	 * @param sectionId
	 */
	private void refreshList(int sectionId) {
		Message m = new Message();
		m.arg1 = sectionId;
		mListHandler.sendMessage(m);
	}
	
	/**
	 * Helper method to tell if the item id carries a custom color
	 * @param itemId
	 */
	private boolean isColorPersonalized(String itemId) {
		return itemId.contains("_0x");
	}
	
	/**
	 * Check if a section is one that contains items you can activate
	 * ("critters" & scenes" & "closet" only, others not activable)
	 */
	private boolean isActivableItem(String section) {
		// Other sections, such as "games", "extras" and "pets", only have owned and not-owned
		// states.
		return section.equals("critters") || section.equals("scenes") || section.equals("closet");
	}
	
	/**
	 * Get the active item list and search for the selected item 
	 * @param sharedPrefKey
	 * @param itemId
	 * @return
	 */
	private boolean isItemActive(String sharedPrefKey, String itemId) {
		// A null preference means nothing is active. Entries must match exactly, so "hat" does not
		// match an active "hat_0xC8C8C8".
		String s = Utils.getFromSharedPreferences(mContext, sharedPrefKey);
		if (s != null) {
			String[] actives = s.split(",");
			for(int i=0; i<actives.length; i++) {
				if (actives[i].equals(itemId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * converts the section name to a sequential id
	 */
	private int getSectionId(String section) {

		// The result is sent as arg1 to the list handler. Unknown sections give 0.
		return section.equals("games") ? Constants.STORE_GAMES :
			section.equals("extras") ? Constants.STORE_EXTRAS :
			section.equals("pets") ? Constants.STORE_PETS :
			section.equals("critters") ? Constants.STORE_CRITTERS :
			section.equals("scenes") ? Constants.STORE_SCENES :
			section.equals("closet") ? Constants.STORE_CLOSET : 0 ;

	}
	
	static class ItemViewHolder {
		ImageView itemImage;
		TextView itemName;
		TextView itemPrice;
		DPWStoreButton itemButton; // custom button 
		LinearLayout itemPriceContainer;
		
	}
}
