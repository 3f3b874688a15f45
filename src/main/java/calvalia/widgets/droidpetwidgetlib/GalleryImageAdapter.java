package calvalia.widgets.droidpetwidgetlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery of selectable widget backgrounds. mImageIds and mImageTags are parallel arrays, and an
 * index means the same background in both. The tags are the names stored in the preferences,
 * which UpdateService maps to the same background_* drawables.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private Context mContext;
	private Integer[] mImageIds = { R.drawable.background_green, R.drawable.background_blue,
			R.drawable.background_pink, R.drawable.background_purple, R.drawable.background_yellow,
			R.drawable.background_red, R.drawable.background_white, R.drawable.background_black,
			R.drawable.background_transparent, R.drawable.background_motherboard,
			R.drawable.background_grass, R.drawable.background_zebra, R.drawable.background_leaf,
			R.drawable.background_grunge, R.drawable.background_spring, R.drawable.background_spring2,
			R.drawable.background_rainbow, R.drawable.background_cat, R.drawable.background_christmas
	};

	public String[] mImageTags = { Constants.GREEN_BACKGROUND, Constants.BLUE_BACKGROUND,
			Constants.PINK_BACKGROUND, Constants.PURPLE_BACKGROUND, Constants.YELLOW_BACKGROUND,
			Constants.RED_BACKGROUND, Constants.WHITE_BACKGROUND, Constants.BLACK_BACKGROUND,
			Constants.TRANSPARENT_BACKGROUND, Constants.MOTHERBOARD_BACKGROUND,
			Constants.GRASS_BACKGROUND, Constants.ZEBRA_BACKGROUND, Constants.LEAF_BACKGROUND,
			Constants.GRUNGE_BACKGROUND, Constants.SPRING_BACKGROUND, Constants.SPRING2_BACKGROUND,
			Constants.RAINBOW_BACKGROUND, Constants.CAT_BACKGROUND, Constants.CHRISTMAS_BACKGROUND
	};

	public GalleryImageAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return mImageTags[position];
	}

	public long getItemId(int position) {
		// The drawable resource id serves as the item id.
		return mImageIds[position];
	}

	/**
	 * convertView is not reused. The tag matches getItem for the same position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));

		i.setImageResource(mImageIds[position]);
		i.setTag(mImageTags[position]);

		return i;
	}
}
