package com.obsavel.VsCommunity.Api;

/** Answer of a VSCommunityRequest: status 1 means the server answered, msg is its body (else the error). */
public interface VSApiInterFace {
    void VideoShowActionApiCallBake(String actionId, int status, String msg);
}
