/*
 * A reply whose order_id MobileBindHelper hands to PayClient to bill a WoStore VIP order.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class PayWoStoreVipModule extends BaseModule {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
