// Stand-in for the Accept SDK's answer callback (the SDK is not served).
package net.authorize.acceptsdk.datamodel.transaction.callbacks;

import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

public interface EncryptTransactionCallback {

    void onErrorReceived(ErrorTransactionResponse errorResponse);

    void onEncryptionFinished(EncryptTransactionResponse response);
}
