package com.mivorio.dev518376.app530765;

import com.bumptech.glide.request.Request;

/**
 * Holds a Glide request for the targets that share it.
 */
public class RequestHolder {

    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
