/*
 * The notes category screen, which adds only its title to ActivityHide.
 */
package com.evnemex.calculatorvault.hide;

import com.evnemex.calculatorvault.R;

public final class ActivityHideNotes extends ActivityHide {

    @Override
    protected int titleRes() {
        return R.string.label_notes;
    }
}
