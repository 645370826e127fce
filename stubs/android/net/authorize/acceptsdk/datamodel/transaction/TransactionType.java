// Stand-in for the Accept SDK's transaction kinds (the SDK is not served).
package net.authorize.acceptsdk.datamodel.transaction;

public enum TransactionType {
    SDK_TRANSACTION_ENCRYPTION
}
