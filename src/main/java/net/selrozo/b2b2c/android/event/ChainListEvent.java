package net.selrozo.b2b2c.android.event;

import android.os.Bundle;

/**
 * Posted on the EventBus when a store is chosen; the bundle holds the ChainListBean under "chain".
 */
public class ChainListEvent {

    private Bundle bundle;

    public ChainListEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
