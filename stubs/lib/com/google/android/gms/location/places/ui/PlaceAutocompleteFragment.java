// Stand-in for Google Play services places autocomplete (a framework Fragment, as the real one):
// a search field (dark text on white). On the keyboard's action or Enter, Android's Geocoder
// (its asynchronous API of Android 13 and up) looks up the typed text; the first address found
// becomes the Place handed to the listener's onPlaceSelected on the main looper (named by its
// first address line, viewport 0.01 degree around it), and no address or a failed lookup goes to
// onError.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class PlaceAutocompleteFragment extends Fragment {
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText search = new EditText(inflater.getContext());
        search.setHint("Search");
        search.setBackgroundColor(0xffffffff);
        search.setTextColor(0xff212121);
        search.setHintTextColor(0xff757575);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((view, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                find(view.getText().toString().trim(), view.getContext().getApplicationContext());
            return true;
        });
        return search;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void find(final String query, Context context) {
        new Geocoder(context).getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                answer(addresses.isEmpty() ? null : addresses.get(0), "No place found for \"" + query + "\"", query);
            }

            @Override
            public void onError(String message) {
                answer(null, "Place search failed: " + message, query);
            }
        });
    }

    private void answer(final Address address, final String error, final String query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (address == null)
                listener.onError(new Status(13, error));
            else
                listener.onPlaceSelected(place(address, query));
        });
    }

    private static Place place(Address address, final String query) {
        final String name = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : query;
        final LatLngBounds viewport = new LatLngBounds(
                new LatLng(address.getLatitude() - 0.01, address.getLongitude() - 0.01),
                new LatLng(address.getLatitude() + 0.01, address.getLongitude() + 0.01));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLngBounds getViewport() {
                return viewport;
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
