/*
 * EditText that keeps '#'-wrapped topics as colored text that the cursor and the delete key treat
 * as one unit. addTopic inserts a topic at the cursor and records its wrapped form in mTextList.
 * onSelectionChanged moves a cursor out of a topic. The delete-key listener first selects a whole
 * topic, then drops it from the list once that selection is deleted. A text watcher erases a
 * bracketed token in one step when its last character is removed and re-parses emoji; it also
 * fires the callback when '#' is typed at the end.
 */
package com.valmetor.yixiulive.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.valmetor.yixiulive.utils.DynamicTextUtils;
import com.valmetor.yixiulive.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicEditText extends AppCompatEditText {

    private static final int FOREGROUND_COLOR = Color.parseColor("#FF0099cc");
    private static final int BACKGROUND_COLOR = Color.parseColor("#330099cc");

    public interface Callback {
        void inputRule();
    }

    public Callback callback;
    private int mForegroundColor = FOREGROUND_COLOR;
    private int mBackgroundColor = BACKGROUND_COLOR;
    /**
     * Wrapped topics in insertion order, such as "#go#". Duplicates are kept, and an entry is
     * removed when a deleted selection equals it exactly.
     */
    private List<String> mTextList = new ArrayList<>();
    /**
     * Marker placed before and after each topic; getTextList strips every occurrence of it.
     */
    private String DEFAULT_RULE = "#";
    /**
     * Set in beforeTextChanged when the 8 characters before the cursor form a [..] token, then
     * read in afterTextChanged.
     */
    private boolean mDetecEmoji;

    public DynamicEditText(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public DynamicEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mTextList == null || mTextList.size() == 0)
            return;
        for (int i = 0; i < mTextList.size(); i++) {
            String text = mTextList.get(i);
            Editable et = getText();
            String s = et.toString();
            // Only the first occurrence of each topic is checked. A cursor after its start and up
            // to its end jumps to the end: with "#go#" at 3..7, a cursor at 5 ends up at 7.
            int start = s.indexOf(text);
            int end = start + text.length();
            //先判断光标位置在不在start 和 end 中间
            if ((start != -1) && (selStart > start) && (selStart <= end)) {
                setSelection(end);
            }
        }
    }

    private void initView() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Examines the 8 characters before the cursor as they stand before the edit;
                // "[abcdef]" would qualify.
                String content = s.subSequence(0, getSelectionStart()).toString();
                if (content.length() >= 8) {
                    CharSequence emoji = content.subSequence(content.length() - 8,
                            content.length());
                    if (emoji.toString().startsWith("[") && emoji.toString().endsWith("]")) {
                        mDetecEmoji = true;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    // Text from the change start to the end equals '#' only when a single '#'
                    // lands at the very end. Typing '#' after "hi" gives start 2 and "#", which
                    // fires inputRule.
                    String test = String.valueOf(s.subSequence(start, s.length()));
                    if (test.equals(DEFAULT_RULE) || test.equals("#")) {
                        if (callback != null) {
                            callback.inputRule();
                        }
                    }

                    Log.e("onTextChanged", String.valueOf(s.subSequence(start, start + count - 1)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int start = getSelectionStart();
                String content = s.subSequence(0, start).toString();
                CharSequence end = s.subSequence(start, s.length());
                // A backspace that removes the ']' of "[abcdef]" leaves "[abcdef" as the 7
                // characters before the cursor. With the flag set, they are cut, the rest is
                // re-parsed by DynamicTextUtils.parseEmoji, and the cursor returns to the cut
                // point.
                if (content.length() >= 7) {
                    CharSequence emoji = content.subSequence(content.length() - 7,
                            content.length());
                    if (emoji.toString().startsWith("[") && mDetecEmoji) {
                        content = content.substring(0, content.length() - 7);
                        SpannableStringBuilder result = DynamicTextUtils.parseEmoji(content + end,
                                getContext(), false);
                        setText(result);
                        requestFocus();
                        setSelection(content.length());
                    }
                    // Cleared once 7 or more characters precede the cursor, whether or not they
                    // matched.
                    mDetecEmoji = false;
                }
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first backspace inside or just after a topic only selects the whole topic
                // and is consumed. The next backspace deletes that selection.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //光标开始位置
                    int selectionStart = getSelectionStart();
                    //光标结束位置
                    int selectionEnd = getSelectionEnd();
                    //如果两者不相同，则表示选中了一段文字
                    boolean isSelected = selectionStart != selectionEnd;
                    if (!isSelected) {
                        //没有选中文字，判断删除的是不是固定段落
                        for (int i = 0; i < mTextList.size(); i++) {
                            String text = mTextList.get(i);
                            Editable et = getText();
                            String s = et.toString();
                            // Every occurrence of each topic is checked, so list order does not matter.
                            int start = s.indexOf(text);
                            // Skips occurrences that do not hold the cursor: with "#go#" at 3..7,
                            // a cursor at 4 to 7 matches, but a cursor at 3 does not.
                            while (start != -1 && (selectionStart <= start || selectionStart > start + text.length())) {
                                start = s.indexOf(text, start + 1);
                            }
                            //先判断光标位置在不在start 和 end 中间
                            if (start != -1) {
                                setSelection(start, start + mTextList.get(i).length());
                                // 如果执行了上面一行代码则不会删除上一个字符
                                return true;
                            }
                        }
                    } else {
                        // Only a selection that exactly equals a topic removes the first matching
                        // entry. Returning false afterwards lets the deletion itself go ahead.
                        String selectText = getText().toString().substring(selectionStart, selectionEnd);
                        for (int i = 0; i < mTextList.size(); i++) {
                            if (selectText.equals(mTextList.get(i))) {
                                //删除str
                                mTextList.remove(i);
                                break;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    private void clearBackground() {
    }

    private void refreshEditTextUI(String content) {
        if (mTextList.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            mTextList.clear();
        } else {
            Editable et = getText();
            for (int i = 0; i < mTextList.size(); i++) {
                String text = mTextList.get(i);
                int start = content.indexOf(text);
                int end = start + text.length();

                if (start != -1) {
                    et.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 添加话题到输入框中
     *
     * @param topic 话题内容
     */
    public void addTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        String topicTemp = DEFAULT_RULE + topic + DEFAULT_RULE;
        SpannableStringBuilder span = new SpanUtils().append(topicTemp).setForegroundColor(mForegroundColor).create();
        int index = getSelectionStart();
        Editable edit_text = getText();

        if (index < 0)
            return;
        mTextList.add(topicTemp);
        // This checks the character before the cursor and adds a separating space only when it
        // is not a space.
        if (index > 0 && edit_text.charAt(index - 1) != ' ') {
            edit_text.insert(getSelectionStart(), " ");
        }
        // Each insert uses the current cursor, which moves past what was inserted. Adding "go" to
        // "hi" with the cursor at 2 gives "hi #go# " with the cursor at 8.
        edit_text.insert(getSelectionStart(), span);
        edit_text.insert(getSelectionStart(), " ");
        setSelection(getSelectionStart());
    }

    /**
     * 获取输入框中话题列表
     *
     * @return 话题列表
     */
    public List<String> getTextList() {
        // Returns null rather than an empty list when no topics are recorded. Otherwise it returns
        // copies with every '#' removed, so "#go#" becomes "go".
        if (mTextList == null || mTextList.size() < 1) {
            return null;
        } else {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < mTextList.size(); i++) {
                String text = mTextList.get(i).replace(DEFAULT_RULE, "");
                result.add(text);
            }
            return result;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
