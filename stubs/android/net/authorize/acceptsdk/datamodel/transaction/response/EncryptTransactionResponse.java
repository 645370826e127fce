// Stand-in for the Accept SDK's token answer (the SDK is not served): the payment nonce's
// descriptor and value.
package net.authorize.acceptsdk.datamodel.transaction.response;

public class EncryptTransactionResponse {

    private final String dataDescriptor;
    private final String dataValue;

    public EncryptTransactionResponse(String dataDescriptor, String dataValue) {
        this.dataDescriptor = dataDescriptor;
        this.dataValue = dataValue;
    }

    public String getDataDescriptor() {
        return dataDescriptor;
    }

    public String getDataValue() {
        return dataValue;
    }
}
