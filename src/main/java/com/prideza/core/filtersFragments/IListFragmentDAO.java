package com.prideza.core.filtersFragments;

import android.database.Cursor;

/**
 * Data behind FilterFragment: the criteria, the groups of a criteria and the saved selection.
 */
public interface IListFragmentDAO {

    /**
     * Criteria rows: column 1 the criteria id, column 2 its name, and a column criteriaName.
     */
    Cursor getCriteria();

    String getDefaultCriteria();

    /**
     * Group rows of the criteria: column 1 the group value, column 2 its name, and a column name.
     */
    Cursor getGroupsByCriteriaAndCount(String criteria);

    /**
     * The saved selection: group, criteria, group name and criteria name.
     */
    Cursor getPreselectedFilters();

    void insertPreselectedFilters(String group, String criteria, boolean active);

    void updatePreselectedFilters(String group, String criteria, boolean active);
}
