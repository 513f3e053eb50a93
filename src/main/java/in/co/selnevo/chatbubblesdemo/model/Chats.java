/*
 * Holds one chat-list entry as a mutable bean: two int ids, name, status text, photo and timestamp
 * strings, and online and typing flags kept as ints. Each setter stores its argument as given and
 * each getter returns it, with no checks or conversion, so unset fields read as 0 or null.
 */
package in.co.selnevo.chatbubblesdemo.model;

public class Chats {

    private int id;
    private String lastMessageTime;
    /**
     * Written by setChatId and read by getChatId; separate from id, so setting one leaves the
     * other unchanged.
     */
    private int chatID;
    private String name;
    private String status;
    private String photo;
    private String lastActivity;
    /**
     * Stored as ints, not booleans; any value is accepted.
     */
    private int isOnline;
    private int isTyping;

    public void setId(int id) {
        this.id = id;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setChatId(int chatId) {
        this.chatID = chatId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsTyping(int isTyping) {
        this.isTyping = isTyping;
    }

    public int getId() {
        return id;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public int getChatId() {
        return chatID;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

}
