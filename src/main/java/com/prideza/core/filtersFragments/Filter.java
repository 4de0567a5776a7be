/*
 * Holds the user's filter choice as ids plus display names, set only in the constructor and read
 * through getters; the active flag is stored but has no getter.
 */
package com.prideza.core.filtersFragments;

/**
 * The filter the user picked: the selected group and criteria (ids) with their names.
 */
public class Filter {

    private String _selectedGroup;
    private String _selectedCriteria;
    private String _nameSelectedGroup;
    private String _nameSelectedCriteria;
    private boolean _active;

    public Filter(String selectedGroup, String selectedCriteria, String nameSelectedGroup,
                  String nameSelectedCriteria, boolean active) {
        // Ids and names are passed separately, so the caller keeps them matching; nothing here
        // checks that a name belongs to its id.
        _selectedGroup = selectedGroup;
        _selectedCriteria = selectedCriteria;
        _nameSelectedGroup = nameSelectedGroup;
        _nameSelectedCriteria = nameSelectedCriteria;
        _active = active;
    }

    public String get_selectedGroup() {
        return _selectedGroup;
    }

    public String get_selectedCriteria() {
        return _selectedCriteria;
    }

    public String get_nameSelectedGroup() {
        return _nameSelectedGroup;
    }

    public String get_nameSelectedCriteria() {
        return _nameSelectedCriteria;
    }
}
