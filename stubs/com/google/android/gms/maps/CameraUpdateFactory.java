package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Maps API's CameraUpdateFactory. newLatLngBounds centres on the bounds and, when
 * the map's size is known, picks the largest zoom (256-pixel Web Mercator tiles) that fits them
 * inside the padding.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx) {
                return new CameraPosition.Builder(current).target(latLng).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx) {
                return new CameraPosition.Builder(current).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx) {
                float zoom = current.zoom;
                int width = widthPx - 2 * padding;
                int height = heightPx - 2 * padding;
                if (width > 0 && height > 0) {
                    double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
                    double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                    double zoomX = lngFraction > 0 ? log2(width / 256.0 / lngFraction) : 21;
                    double zoomY = latFraction > 0 ? log2(height / 256.0 / latFraction) : 21;
                    zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
                }
                return new CameraPosition.Builder(current).target(bounds.getCenter()).zoom(zoom).tilt(0).bearing(0).build();
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
