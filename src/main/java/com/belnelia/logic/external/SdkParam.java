package com.belnelia.logic.external;

/**
 * The value that a message hands to the SDK.
 */
public class SdkParam {
    private final Object params;

    public SdkParam(Object params) {
        this.params = params;
    }

    public Object getParams() {
        return params;
    }
}
