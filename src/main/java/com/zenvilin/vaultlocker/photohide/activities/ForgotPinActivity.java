/*
 * Checks the typed answer against the stored security answer; on a match it sets the forgotten-PIN
 * flag and moves to PinSetupActivity.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

public class ForgotPinActivity extends BaseActivity {


    @BindView(R.id.answer)
    EditText answer;
    @BindView(R.id.question)
    TextView question;
    String[] questions;

    SmallDB tinyDB;

    @OnClick(R.id.btn_save)
    void save() {
        // The typed answer is lowercased before the comparison, so typing "Paris" or "paris"
        // matches only a stored value of "paris"; the stored value is not lowercased here.
        String givenAnswer = answer.getText().toString().toLowerCase();

        if (!givenAnswer.isEmpty()) {


            if (givenAnswer.equals(tinyDB.getString("answer"))) {

                // is_forgot is stored before PinSetupActivity starts, so it is already set when
                // that screen opens.
                tinyDB.putBoolean("is_forgot", true);
                startActivity(new Intent(this, PinSetupActivity.class));

                finish();
            } else {

                answer.setError(getString(R.string.incorrect_answer));
            }

        } else {
            answer.setError(getString(R.string.must_not_empty));

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because BaseActivity.onCreate looks up
        // banner_container in it and adds the banner view there.
        this.setContentView(R.layout.activity_forgot_pin);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        tinyDB = new SmallDB(this);
        questions = getResources().getStringArray(R.array.questions);
        // question_id indexes the questions array, so it must lie within the array's bounds or the
        // lookup throws.
        question.setText(questions[tinyDB.getInt("question_id")]);

    }

}
