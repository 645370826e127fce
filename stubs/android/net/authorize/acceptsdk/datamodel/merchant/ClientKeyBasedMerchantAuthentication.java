// Stand-in for the Accept SDK's merchant credentials (the SDK is not served): API login id and
// public client key.
package net.authorize.acceptsdk.datamodel.merchant;

public class ClientKeyBasedMerchantAuthentication {

    private final String apiLoginId;
    private final String clientKey;

    private ClientKeyBasedMerchantAuthentication(String apiLoginId, String clientKey) {
        this.apiLoginId = apiLoginId;
        this.clientKey = clientKey;
    }

    public static ClientKeyBasedMerchantAuthentication createMerchantAuthentication(String apiLoginId, String clientKey) {
        return new ClientKeyBasedMerchantAuthentication(apiLoginId, clientKey);
    }
}
