// Stand-in for the WebRTC module's screen capture (not served): its request code.
package com.oney.WebRTCModule;

public final class o_2 {
    public static final int h = 1;
}
