/*
 * Feeds a Gallery with one SVG-rendered ImageView per pet type. mImageIds and mImageTags are
 * parallel arrays indexed by the same position: getItem returns the tag and getItemId returns the
 * raw resource id. The constructor swaps the dogwolf "buyme" artwork for the plain one when the
 * store lists dogwolf as owned.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import calvalia.widgets.droidpetwidgetlib.store.StoreManager;

public class PetTypesGalleryImageAdapter extends BaseAdapter {

	private Resources mResources;
	private Context mContext;
	int mGalleryItemBackground;
	/**
	 * Must stay the same length and order as mImageTags.
	 */
	private Integer[] mImageIds = { R.raw.recatiger, R.raw.dogwolf_buyme,
			R.raw.redroidan, R.raw.catiguer, R.raw.droidan, 
	};
	
	public String[] mImageTags = { "recatiger", "dogwolf",
			"redroidan", "catiger", "droidan"
	};

	public PetTypesGalleryImageAdapter(Context context, Resources resources) {
		mContext = context;
		mResources = resources;
		
		// If purchased, replace the buyme icon.
		if (StoreManager.getOwnedPets(context).contains("dogwolf")) {
			// Index 1 is the dogwolf entry in both arrays. mImageIds is an instance array, so the
			// swap affects only this adapter.
			mImageIds[1] = R.raw.dogwolf;
		}
		
	}

	
	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return mImageTags[position];
	}

	public long getItemId(int position) {
		return mImageIds[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call creates a new view and parses the SVG again.
		ImageView i = new ImageView(mContext);
		i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));

		SVG svg = SVGParser
				.getSVGFromResource(mResources, mImageIds[position]);
		Drawable drawable = svg.createPictureDrawable();
		
		i.setImageDrawable(drawable);
		i.setTag(mImageTags[position]);

		return i;
	}
}
