/*
 * Base of the category screens: each subclass supplies only a title string resource, which
 * onCreate shows in the shared activity_hide layout.
 */
package com.evnemex.calculatorvault.hide;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import databinding.ActivityHideBinding;

/** A vault category's screen, opened with its title. */
public abstract class ActivityHide extends AppCompatActivity {

    /**
     * Must be a string resource id, because setText(int) looks it up and throws when no such
     * resource exists.
     */
    protected abstract int titleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHideBinding binding = ActivityHideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleText.setText(titleRes());
    }
}
