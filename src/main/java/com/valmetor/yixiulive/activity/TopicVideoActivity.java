/*
 * Shows videos for a single topic. It reads the topic from the intent, shows it framed by "#" in
 * the header, and passes it to a TopicVideoFragment under the topic argument. The back view simply
 * finishes the activity.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.TopicVideoFragment;

public class TopicVideoActivity extends HkActivity implements View.OnClickListener {

    public final static String className = TopicVideoActivity.class.getSimpleName();
    private LinearLayout headBackLayout;
    private TextView topicView;

    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_video);

        Intent intent=getIntent();
        if(intent!=null){
            int type=intent.getIntExtra("flag",0);
            // With flag 1 the topic extra is used as given. Otherwise its first and last
            // characters are stripped, so "#cats#" becomes "cats"; this path needs a non-null
            // extra of at least two characters.
            if(type==1){
                topic=intent.getStringExtra("topic");
            }else {
                String text=intent.getStringExtra("topic");
                topic=text.substring(1, text.length() - 1);
            }
        }

        headBackLayout = (LinearLayout) findViewById(R.id.ll_head_back);
        topicView = (TextView) findViewById(R.id.tv_topic);
        topicView.setText("#" + topic + "#");

        headBackLayout.setOnClickListener(this);

        // The fragment is built on every create but added only when there is no saved state; after
        // recreation the restored fragment keeps its own arguments.
        TopicVideoFragment fragment = TopicVideoFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("topic", topic);
        fragment.setArguments(args);


        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, fragment, "TopicVideoFragment")
                                           .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v == headBackLayout) {
            finish();
        }
    }
}
