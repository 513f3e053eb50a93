package in.co.selnevo.chatbubblesdemo.model;

/**
 * Plain holder for one chat message, filled by DatabaseHelper and ChatActivity and shown by
 * ChatListAdapter.
 */
public class ChatMessage {

    private long messageID;
    private long chatID;
    private String messageText;
    private String messageTime;
    private Status messageStatus;
    private UserType userType;
    /**
     * Sender of the message before this one, or NONE for the first; the adapter uses it to tell
     * whether this message continues a run from the same side.
     */
    private UserType lastMessageType;

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public void setChatID(long chatID) {
        this.chatID = chatID;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public void setLastMessageType(UserType lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public long getMessageID() {
        return messageID;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public Status getMessageStatus() {
        return messageStatus;
    }

    public UserType getUserType() {
        return userType;
    }

    public UserType getLastMessageType() {
        return lastMessageType;
    }

}
