// Stand-in for the Authorize.Net Accept SDK client (not served; a billing service): there is no
// gateway here, so every request is declined through onErrorReceived, unless a test has set a
// token with setTestToken. The answer is posted to the main looper, as the SDK answers there.
package net.authorize.acceptsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.authorize.acceptsdk.datamodel.common.Message;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

public class AcceptSDKApiClient {

    public enum Environment { SANDBOX, PRODUCTION }

    private static String testDataDescriptor;
    private static String testDataValue;

    /** Test hook: the next requests answer this token; a null value resets to declined. */
    public static synchronized void setTestToken(String dataDescriptor, String dataValue) {
        testDataDescriptor = dataValue == null ? null : dataDescriptor;
        testDataValue = dataValue;
    }

    private AcceptSDKApiClient() {
    }

    public void getTokenWithRequest(EncryptTransactionObject request, final EncryptTransactionCallback callback) {
        if (request == null || callback == null) {
            throw new NullPointerException("request and callback are required");
        }
        final String descriptor;
        final String value;
        synchronized (AcceptSDKApiClient.class) {
            descriptor = testDataDescriptor;
            value = testDataValue;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    callback.onEncryptionFinished(new EncryptTransactionResponse(descriptor, value));
                } else {
                    callback.onErrorReceived(new ErrorTransactionResponse(
                            new Message("DECLINED", "The card was declined.")));
                }
            }
        });
    }

    public static class Builder {

        public Builder(Context context, Environment environment) {
            if (context == null || environment == null) {
                throw new NullPointerException("context and environment are required");
            }
        }

        /**
         * The timeout is ignored here, while the SDK applies it to its gateway connection.
         */
        public Builder connectionTimeout(int millis) {
            return this;
        }

        public AcceptSDKApiClient build() {
            return new AcceptSDKApiClient();
        }
    }
}
