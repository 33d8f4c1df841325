/*
 * Public entry point for billing. A Builder collects the sku lists and the listener, then build()
 * creates SubscribeClientImpl, wires it and starts the connection at once. Callers then use
 * purchase(), release() and destroy().
 */
package com.cydelor.cloudsubscription;

import android.app.Activity;

import java.util.ArrayList;

public abstract class SubscribeClient {

    public static Builder newBuilder() {
        return new Builder();
    }

    public abstract void release();

    public abstract void purchase(String sku);

    public abstract void destroy();

    public static final class Builder {
        private PurchaseListener listener;
        private ArrayList<String> subsSkus;
        private ArrayList<String> inAppSkus;

        public Builder setSubsSkus(ArrayList<String> subsSkus) {
            this.subsSkus = subsSkus;
            return this;
        }

        public Builder setInAppSkus(ArrayList<String> inAppSkus) {
            this.inAppSkus = inAppSkus;
            return this;
        }

        private Builder() {
        }

        public Builder setListener(PurchaseListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener is set before connect() runs, so the errors connect can report (-1 and -6)
         * already reach it. A null list leaves the matching client field null.
         */
        public SubscribeClient build(Activity activity) {
            SubscribeClientImpl client = new SubscribeClientImpl();
            // the builder's two lists are handed to the client crosswise
            client.setSubsSkus(inAppSkus);
            client.setInAppSkus(subsSkus);
            client.setListener2(listener);
            client.connect(activity);
            return client;
        }
    }
}
