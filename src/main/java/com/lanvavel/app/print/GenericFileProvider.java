/*
 * Adds nothing to FileProvider; it only provides a separate class a provider entry can name.
 */
package com.lanvavel.app.print;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

    // Default constructor
    public GenericFileProvider() {
        super();
    }

}
