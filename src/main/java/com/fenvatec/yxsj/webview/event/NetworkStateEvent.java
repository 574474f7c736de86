package com.fenvatec.yxsj.webview.event;

/**
 * Posted by NetWorkReceiver when a Wi-Fi or mobile network connects (true) or is lost (false).
 */
public class NetworkStateEvent {

    /**
     * True when a network connected, false when it was lost.
     */
    private final boolean connected;

    public NetworkStateEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
