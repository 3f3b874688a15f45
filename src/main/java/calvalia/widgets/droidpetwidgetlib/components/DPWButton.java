/*
 * Button that applies one bundled asset font, loaded once and cached in a static field shared by
 * every instance.
 */
package calvalia.widgets.droidpetwidgetlib.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class DPWButton extends Button {

	public static Typeface tf = null;

	/**
	 * Only the first call reads the asset; later calls, even with a different context, reuse the
	 * cached typeface.
	 */
	private Typeface loadTypeFace(Context context) {
		if(tf == null) {
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/vanilla.ttf");
		}
		return tf;
	}

	public DPWButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(loadTypeFace(context));
	}

	public DPWButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(loadTypeFace(context));
	}

	public DPWButton(Context context) {
		super(context);
		setTypeface(loadTypeFace(context));
	}

}
