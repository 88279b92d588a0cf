package com.solvotix.chinesechess.objects;

/**
 * One row of the chat list: a line from this player, a line from the friend, or the friend's
 * typing sign.
 */
public class ChatMessage {
    /**
     * from holds one of these three; the chat list row depends on it.
     */
    public static final int FROM_ME = 0;
    public static final int FROM_FRIEND = 1;
    public static final int FROM_TYPING = 2;

    private int from;
    private String message;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
