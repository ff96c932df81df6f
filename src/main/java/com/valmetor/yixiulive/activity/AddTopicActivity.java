package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.common.HkToast;

/**
 * Lets the anchor type a topic for the live title. The topic goes back under "topic" with result
 * code 1, which CreateLiveRoomFragment wraps in '#'.
 */
public class AddTopicActivity extends HkActivity implements View.OnClickListener {

    private EditText topicEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        topicEdit = findView(R.id.et_topic);
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // '#' would break the #topic# markup of the title, so it is dropped.
        String topic = topicEdit.getText().toString().replace("#", "").trim();
        if (TextUtils.isEmpty(topic)) {
            HkToast.create(self(), "请输入话题", HkToast.Duration.SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("topic", topic);
        setResult(1, data);
        finish();
    }
}
