// Stand-in for Google Places compat's AutocompleteFilter
// (com.google.android.libraries.places.compat.AutocompleteFilter): limits which kinds of place
// autocomplete suggests. The stand-in suggests none, so it has nothing to set.
package com.google.android.libraries.places.compat;

public class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
