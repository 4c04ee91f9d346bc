/*
 * Wraps starting ActivitySettings from the stored dashboard as a one-argument callback for
 * InterstitialManager. invoke ignores the Boolean it receives, so settings open whatever value is
 * passed, and it returns Unit.
 */
package com.evnemex.calculatorvault.activity;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SettingsLauncher extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final ActivityDashBoard board;

    public SettingsLauncher(ActivityDashBoard board) {
        super(1);
        this.board = board;
    }



    public final void openSettings(boolean it) {
        board.startActivity(new Intent(board, ActivitySettings.class));
    }

    @Override
    public Unit invoke(Boolean bool) {
        openSettings(bool.booleanValue());
        return Unit.INSTANCE;
    }
}
