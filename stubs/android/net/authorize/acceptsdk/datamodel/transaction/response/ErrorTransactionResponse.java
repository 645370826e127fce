// Stand-in for the Accept SDK's error answer (the SDK is not served).
package net.authorize.acceptsdk.datamodel.transaction.response;

import net.authorize.acceptsdk.datamodel.common.Message;

public class ErrorTransactionResponse {

    private final Message firstErrorMessage;

    public ErrorTransactionResponse(Message firstErrorMessage) {
        this.firstErrorMessage = firstErrorMessage;
    }

    public Message getFirstErrorMessage() {
        return firstErrorMessage;
    }
}
