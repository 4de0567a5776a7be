// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model.CameraPosition):
// where a map looks and how close.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    /**
     * Lacks the tilt and bearing that Google Maps' CameraPosition also holds.
     */
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        if (target == null) throw new NullPointerException("camera target must not be null");
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng location) {
            target = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
