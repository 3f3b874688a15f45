package calvalia.widgets.droidpetwidgetlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.widget.Gallery;

/**
 * The galleries of the configuration screen (pets and backgrounds). Its previous and next buttons
 * scroll it by calling onKeyDown(KEYCODE_DPAD_LEFT or KEYCODE_DPAD_RIGHT, null).
 * 
 * Gallery's own key handling only scrolls to a neighbour that is already laid out, and it moves
 * the selection when the fling animation ends. The items here are as wide as the gallery, so the
 * neighbour usually is not laid out and nothing would move. A call without a KeyEvent therefore
 * steps the selection directly, one item at a time, and stops at both ends. Real key events go
 * to Gallery.
 */
public class CustomGallery extends Gallery
{
	public CustomGallery(Context context)
	{
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * @return true when the selection moved; false at the first or last item, or for a key other
	 *         than left or right when there is no KeyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event != null)
			return super.onKeyDown(keyCode, event);

		int step;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			step = -1;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			step = 1;
		else
			return false;

		int target = getSelectedItemPosition() + step;
		if (getAdapter() == null || target < 0 || target >= getAdapter().getCount())
			return false;

		// Lays the gallery out around the new item at once, so getSelectedItem() and
		// getSelectedView() already give the new item when this returns.
		setSelection(target, false);
		playSoundEffect(step < 0 ? SoundEffectConstants.NAVIGATION_LEFT : SoundEffectConstants.NAVIGATION_RIGHT);
		return true;
	}
}
