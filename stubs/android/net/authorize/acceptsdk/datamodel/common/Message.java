// Stand-in for the Accept SDK's gateway message (the SDK is not served): a code and a text.
package net.authorize.acceptsdk.datamodel.common;

public class Message {

    private final String messageCode;
    private final String messageText;

    public Message(String messageCode, String messageText) {
        this.messageCode = messageCode;
        this.messageText = messageText;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public String getMessageText() {
        return messageText;
    }
}
