// Stand-in for the Accept SDK's transaction base (the SDK is not served): starts a builder.
package net.authorize.acceptsdk.datamodel.transaction;

public abstract class TransactionObject {

    final TransactionType type;

    TransactionObject(TransactionType type) {
        this.type = type;
    }

    public static EncryptTransactionObject.Builder createTransactionObject(TransactionType type) {
        return new EncryptTransactionObject.Builder(type);
    }
}
