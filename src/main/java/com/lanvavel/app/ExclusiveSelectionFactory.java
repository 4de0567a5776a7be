/*
 * Builds a new IExclusiveSelection for an integer type code, returning a fresh object on each
 * call.
 */
package com.lanvavel.app;

import com.lanvavel.app.model.IExclusiveSelection;
import com.lanvavel.app.model.ShippingAddressSelection;
import com.lanvavel.app.widget.EmailAddressSelection;

public class ExclusiveSelectionFactory{

    public static IExclusiveSelection getNewExclusiveSelection(int selectionType){
        // 1: e-mail address selection
        if (selectionType == 1)
            return new EmailAddressSelection();
        // 3: shipping address selection
        if (selectionType == 3)
            return new ShippingAddressSelection();
        // Any other code, such as 0 or 2, gives null, so callers must check the result.
        return null;
    }
}
