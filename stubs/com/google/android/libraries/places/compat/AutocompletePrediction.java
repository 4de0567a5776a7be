// Stand-in for Google Places compat's AutocompletePrediction
// (com.google.android.libraries.places.compat.AutocompletePrediction): one suggestion for typed text.
package com.google.android.libraries.places.compat;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    String getPlaceId();

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);

    /** A copy that stays valid after its buffer is released. */
    AutocompletePrediction freeze();
}
