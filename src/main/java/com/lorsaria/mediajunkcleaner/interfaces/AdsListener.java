package com.lorsaria.mediajunkcleaner.interfaces;

/**
 * Implemented by every screen: sets the screen's ads up again once the network is back
 */
public interface AdsListener {
    /**
     * Takes no argument: the implementer rebuilds its ads from the current state.
     */
    void onNetworkAvailable();
}
