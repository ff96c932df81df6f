/*
 * A single-field text editor: the caller passes a title, a hint and a character limit as intent
 * extras, and gets the edited text back as the activity result. A watcher refreshes the
 * remaining-character counter on every change, while a length filter blocks input beyond the
 * limit. Which checks run on save depends on the exact title string. For every accepted title, the
 * text goes back under the same nickname_result key.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.JsonUtils;

public class TextEditActivity extends HkActivity implements View.OnClickListener {
    public final static String className = TextEditActivity.class.getSimpleName();

    private RelativeLayout headBackLayout;
    private TextView headTitleView;
    private TextView saveView;

    private EditText editText;
    private TextView limitView;

    private String contentText;
    /**
     * Maximum length read from the text_limit extra. It defaults to 0 when absent, and with the
     * length filter that blocks all input.
     */
    private int textLimit;
    private String titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        bindViews();
        headBackLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Computed from the editor's own text, so a limit of 20 with 7 characters typed
                // shows 13. The filter keeps the length within the limit, so the count never drops
                // below zero.
                int remaining = textLimit-editText.getText().length();
                limitView.setText("还能输入"+remaining+"个字符");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Intent data = getIntent();
        textLimit = data.getIntExtra("text_limit", 0);
        contentText = data.getStringExtra("text_content");
        titleText = data.getStringExtra("text_title");

        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLimit)});

        applyIntentValues();
    }

    private void applyIntentValues() {
        headTitleView.setText(titleText);
        // The passed content is only a hint, so the field itself opens empty.
        editText.setHint(contentText);
    }

    private void bindViews() {
        headBackLayout = (RelativeLayout) findView(R.id.rl_head_back);
        headTitleView = (TextView) findView(R.id.text_edit_header_title);
        saveView = (TextView) findView(R.id.text_edit_header_save);

        editText = (EditText) findView(R.id.et_change);
        limitView = (TextView) findView(R.id.tv_text_edit_limit);
    }


    @Override
    public void onClick(View view) {
        if(view == headBackLayout) {
            finish();
        }else if(view == saveView) {
            Intent result = new Intent();

            // Titles are matched exactly. The nickname title also rejects text flagged by
            // JsonUtils.containsRestrictedChars, showing a toast and staying on screen. Empty
            // text, or a title matching none of the branches, still returns RESULT_OK but with no
            // extra.
            if(titleText.equals("修改昵称")) {
                if(editText.getText().length() == 0) {

                }else if (JsonUtils.containsRestrictedChars(editText.getText().toString())){
                    Toast.makeText(this, "限制字符！请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    result.putExtra("nickname_result", editText.getText().toString());
                }
            } else if(titleText.equals("职业")) {
                if(editText.getText().length() == 0) {

                } else {
                    result.putExtra("nickname_result", editText.getText().toString());
                }
            }else if(titleText.equals("个性签名")) {
                if(editText.getText().length() == 0) {

                } else {
                    result.putExtra("nickname_result", editText.getText().toString());
                }
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
