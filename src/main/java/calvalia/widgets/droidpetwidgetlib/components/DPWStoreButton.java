/*
 * Store button that adds custom active and owned drawable states, so a state-list drawable can
 * style it from two boolean flags.
 */
package calvalia.widgets.droidpetwidgetlib.components;

import android.content.Context;
import android.util.AttributeSet;

import calvalia.widgets.droidpetwidgetlib.R;

public class DPWStoreButton extends DPWButton {
    private static final int[] STATE_ACTIVE = {R.attr.state_active};
    private static final int[] STATE_OWNED = {R.attr.state_owned};

    public boolean mIsActive = false;
    public boolean mIsOwned = false;

    public DPWStoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag takes effect the next time the drawable state is rebuilt.
     */
    public void setActiveState(boolean isActive) {
        mIsActive = isActive;
    }

    public void setOwnedState(boolean isOwned) {
        mIsOwned = isOwned;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots, one per custom state, so both can be merged without
        // overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

        if (mIsActive) {
            mergeDrawableStates(drawableState, STATE_ACTIVE);
        }

        if (mIsOwned) {
            mergeDrawableStates(drawableState, STATE_OWNED);
        }

        return drawableState;
    }
}
