package com.evnotro.jimi.ui.widget;

/**
 * @ClassName: SmileClickForwarder
 * @Description: 表情点击事件转发处理类
 */
final class SmileClickForwarder implements SmilesView.OnSmileClickListener {

    private ChatRoom chatRoom;

    SmileClickForwarder(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    /**
     * Inserts the smiley text at the cursor of the chat input; the index is not used.
     */
    @Override
    public void onSmileClicked(int index, String smiley) {
        chatRoom.insertAtCursor(smiley);
    }
}
