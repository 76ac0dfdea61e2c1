// Stand-in for Google Mobile Ads' AdRequest: no ad service can be had here; the request only keeps
// the agent that its Builder was given.
package com.google.android.gms.ads;

public class AdRequest {

    private final String mRequestAgent;

    private AdRequest(String requestAgent) {
        mRequestAgent = requestAgent;
    }

    public String getRequestAgent() {
        return mRequestAgent;
    }

    public static class Builder {

        private String mRequestAgent;

        public Builder setRequestAgent(String requestAgent) {
            mRequestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mRequestAgent);
        }
    }
}
