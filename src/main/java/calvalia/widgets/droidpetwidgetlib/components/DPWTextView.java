/*
 * Text view that, when inflated with attributes, turns on linear and subpixel text rendering and
 * sets a bundled asset font. It reads a typeface attribute from a custom namespace, but the file
 * it loads is always the same asset.
 */
package calvalia.widgets.droidpetwidgetlib.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DPWTextView extends TextView {
	private static String TEXTVIEW_ATTRIBUTE_FONT_NAME = "typeface";
	private static String DEFAULT_TYPEFACE_NAME = "vanilla.ttf";
	private static String SCHEMA_URL = "http://schemas.android.com/apk/com.neopixl.pixlui";


	/**
	 * Built without attributes, it keeps the platform default font.
	 */
	public DPWTextView(Context context) {
		super(context);
	}
	public DPWTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}
	public DPWTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	private void setCustomFont(Context ctx, AttributeSet attrs) {
		String typefaceName = attrs.getAttributeValue(SCHEMA_URL, TEXTVIEW_ATTRIBUTE_FONT_NAME);
		if (typefaceName == null) typefaceName = DEFAULT_TYPEFACE_NAME;
		if (typefaceName != null) {
			// The rendering flags are OR-ed into the existing paint flags, so flags that are
			// already set stay on.
			setPaintFlags(getPaintFlags() | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			setCustomFont(ctx, typefaceName);
		}
	}

	public boolean setCustomFont(final Context ctx, final String font) {
		// Each call creates the typeface anew from assets; it shares no cache with DPWButton.
		Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/vanilla.ttf");
		if (tf != null) {
			setTypeface(tf);
			return true;
		}
		return false;
	}
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
