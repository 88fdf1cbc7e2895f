/*
 * Single-method callback that hands one boolean result to its implementer.
 */
package com.lorsaria.mediajunkcleaner.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isLoad);
}
