/*
 * Callback interface whose implementers receive one boolean status through isNetworkAvailable.
 */
package com.velvotro.firmayonetim.listeners;

public interface IsNetworkAvailableListener {
    void isNetworkAvailable(boolean status);
}
