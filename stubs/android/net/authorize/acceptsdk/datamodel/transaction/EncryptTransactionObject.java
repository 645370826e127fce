// Stand-in for the Accept SDK's card-encryption request (the SDK is not served): card data and
// merchant credentials.
package net.authorize.acceptsdk.datamodel.transaction;

import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;

public class EncryptTransactionObject extends TransactionObject {

    private final CardData cardData;
    private final ClientKeyBasedMerchantAuthentication merchantAuthentication;

    private EncryptTransactionObject(Builder builder) {
        super(builder.type);
        cardData = builder.cardData;
        merchantAuthentication = builder.merchantAuthentication;
    }

    public static class Builder {
        private final TransactionType type;
        private CardData cardData;
        private ClientKeyBasedMerchantAuthentication merchantAuthentication;

        Builder(TransactionType type) {
            this.type = type;
        }

        public Builder cardData(CardData cardData) {
            this.cardData = cardData;
            return this;
        }

        public Builder merchantAuthentication(ClientKeyBasedMerchantAuthentication merchantAuthentication) {
            this.merchantAuthentication = merchantAuthentication;
            return this;
        }

        public EncryptTransactionObject build() {
            return new EncryptTransactionObject(this);
        }
    }
}
