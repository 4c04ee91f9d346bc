/*
 * Settings screen with a single action, which opens ActivityMain to change the password.
 */
package com.evnemex.calculatorvault.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import databinding.ActivitySettingsBinding;

public final class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.changePassword.setOnClickListener(view -> {
            Intent intent = new Intent(this, ActivityMain.class);
            intent.putExtra("fromWhere", "changePwd");
            // Marks the request as coming from the open vault; the recovery path in
            // ActivitySequrityQuestion sends changePwd without this extra.
            intent.putExtra("fromHome", true);
            startActivity(intent);
        });
    }
}
