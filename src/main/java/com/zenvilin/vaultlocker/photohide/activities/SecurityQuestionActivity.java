/*
 * Records a recovery question and answer. Each spinner choice is saved to SmallDB as question_id,
 * and save() stores the lowercased answer. During first-time setup (NEW set), save() also writes
 * both values as AES-encrypted .bin files under App.NOMEDIA, clears NEW and opens
 * NavigationActivity. Skip clears NEW and opens NavigationActivity without storing an answer.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class SecurityQuestionActivity extends BaseActivity {
    @BindView(R.id.answer)
    EditText answer;

    @BindView(R.id.skip)
    TextView skip;

    /**
     * Looked up by id in onCreate rather than bound by annotation.
     */
    Spinner dropdown;
    SmallDB tinyDB;

    @OnClick(R.id.btn_save)
    void save() {
        // Lowercased with the default locale, so "Blue" and "blue" are stored the same way; only
        // an empty field is rejected.
        String savedAnswer = answer.getText().toString().toLowerCase();
        if (!savedAnswer.isEmpty()) {
            tinyDB.putString("answer", savedAnswer);
            Toast.makeText(SecurityQuestionActivity.this, getString(R.string.saved_success), Toast.LENGTH_SHORT).show();

            // Only first-time setup writes the backup files and moves on to the main screen; a
            // later edit just closes this screen.
            if (tinyDB.getBoolean("NEW")) {
                try {
                    String encrypt = AESCrypt.encrypt("ABC1122", "ANS");
                    String file = App.NOMEDIA + "/" + encrypt + ".bin";
                    FileUtils.createOrExistsFile(file);
                    String encryptedAnswer = AESCrypt.encrypt("ABC1122", savedAnswer);
                    FileIOUtils.writeFileFromString(file, encryptedAnswer);

                    String encrypt2 = AESCrypt.encrypt("ABC1122", "QUE");
                    String file2 = App.NOMEDIA + "/" + encrypt2 + ".bin";
                    FileUtils.createOrExistsFile(file2);
                    // The question id is read back from SmallDB, where the spinner listener keeps
                    // it current, and encrypted as its decimal text.
                    String encryptedQuestionId = AESCrypt.encrypt("ABC1122", String.valueOf(tinyDB.getInt("question_id")));
                    FileIOUtils.writeFileFromString(file2, encryptedQuestionId);
                } catch (GeneralSecurityException e) {
                }

                // NEW is cleared whether or not the encryption above succeeded.
                tinyDB.putBoolean("NEW", false);
                Intent i = new Intent(SecurityQuestionActivity.this, NavigationActivity.class);
                startActivity(i);
                SecurityQuestionActivity.this.finish();
            } else {
                SecurityQuestionActivity.this.finish();
            }
        } else
            answer.setError(getString(R.string.must_not_empty));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_question);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        dropdown = findViewById(R.id.questions);
        tinyDB = new SmallDB(this);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tinyDB.putBoolean("NEW", false);
                Intent i = new Intent(SecurityQuestionActivity.this, NavigationActivity.class);
                startActivity(i);
                SecurityQuestionActivity.this.finish();
            }
        });

        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.questions, R.layout.spinner_item);
        dropdown.setAdapter(adapter);
        // Restores the earlier choice and answer, so editing starts from the stored values.
        dropdown.setSelection(tinyDB.getInt("question_id"));
        answer.setText(tinyDB.getString("answer"));

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored as soon as it is picked, so the chosen id persists even if the answer is
                // never saved.
                tinyDB.putInt("question_id", i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


}
