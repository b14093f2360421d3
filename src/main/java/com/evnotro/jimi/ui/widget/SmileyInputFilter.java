/*
 * Input filter for the chat box that turns typed or pasted plain text into smiley-spanned text.
 */
package com.evnotro.jimi.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.evnotro.jimi.utils.SmileyParser;

/**
 * @ClassName: SmileyInputFilter
 * @Description: 粘贴表情的输入过滤器
 */
final class SmileyInputFilter implements InputFilter {

    private ChatRoom chatRoom;

    SmileyInputFilter(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // Spanned input returns null, which under the InputFilter contract keeps it unchanged.
        // Plain text in start..end is replaced by SmileyParser's spanned result.
        return source instanceof Spanned ? null : SmileyParser.getInstance()
                .addSmileSpans(source.subSequence(start, end));
    }
}
