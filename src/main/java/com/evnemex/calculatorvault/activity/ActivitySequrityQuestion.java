/*
 * Reads fromWhere once in onCreate to choose the mode, and hides the question view that mode does
 * not use. submit checks the typed answer and then either stores the new credentials and restarts
 * the task at the dashboard, or compares the answer with the stored one before handing over to the
 * lock screen.
 */
package com.evnemex.calculatorvault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evnemex.calculatorvault.R;

import databinding.ActivitySequrityQuestionBinding;
import rb.Credentials;
import rb.DbHelper;

/**
 * With fromWhere=initialSetup the user picks a question and answers it; the password (pwd),
 * question and answer are stored and the vault home opens. With fromWhere=forgotPass the stored
 * question is asked; the right answer leads to setting a new password.
 */
public final class ActivitySequrityQuestion extends AppCompatActivity {
    private ActivitySequrityQuestionBinding binding;
    private DbHelper dbHelper;
    private boolean initialSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySequrityQuestionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        dbHelper = new DbHelper(this);
        // Any other value, or no extra at all, selects the recovery mode.
        initialSetup = "initialSetup".equals(getIntent().getStringExtra("fromWhere"));
        if (initialSetup) {
            binding.questionText.setVisibility(View.GONE);
        } else {
            binding.questionSpinner.setVisibility(View.GONE);
            // When no credentials are stored, loadCredentials returns empty ones, so the question
            // is null and the text view shows nothing.
            binding.questionText.setText(dbHelper.loadCredentials().getQuestion());
        }
        binding.saveButton.setOnClickListener(view -> submit());
    }

    private void submit() {
        // Trimming makes an answer of only spaces count as empty, and drops outer spaces both when
        // the answer is stored and when it is compared.
        String answer = binding.answerInput.getText().toString().trim();
        if (answer.isEmpty()) {
            binding.answerInput.setError(getString(R.string.enter_answer));
            return;
        }
        if (initialSetup) {
            String question = binding.questionSpinner.getSelectedItem().toString();
            dbHelper.saveCredentials(getIntent().getStringExtra("pwd"), question, answer);
            Intent intent = new Intent(this, ActivityDashBoard.class);
            // NEW_TASK together with CLEAR_TASK removes the setup screens, so Back from the
            // dashboard cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        Credentials credentials = dbHelper.loadCredentials();
        // The comparison ignores case, so "Paris" matches a stored "paris". When no answer is
        // stored, equalsIgnoreCase(null) is false and the answer is always reported as wrong.
        if (!answer.equalsIgnoreCase(credentials.getAnswer())) {
            binding.answerInput.setError(getString(R.string.wrong_answer));
            return;
        }
        Intent intent = new Intent(this, ActivityMain.class);
        intent.putExtra("fromWhere", "changePwd");
        // ActivityMain then asks for the new password; finish removes this screen so Back does not
        // come back to the question.
        startActivity(intent);
        finish();
    }
}
