// Stand-in for Google Mobile Ads' AdRequest and its Builder (play-services-ads before 20.0): holds
// the request's targeting; the stand-in ads load without reading it.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private Location location;
    private final Set<String> keywords = new LinkedHashSet<>();
    private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    private AdRequest() {
    }

    public static class Builder {

        private final AdRequest request = new AdRequest();

        public Builder setLocation(Location location) {
            request.location = location;
            return this;
        }

        public Builder addKeyword(String keyword) {
            request.keywords.add(keyword);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            // Returns the builder's own request every time, so later builder calls change a
            // request already built; the real builder builds a new one.
            return request;
        }
    }
}
