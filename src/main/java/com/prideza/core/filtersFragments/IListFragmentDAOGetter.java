package com.prideza.core.filtersFragments;

/**
 * Implemented by the activity that hosts a FilterFragment.
 */
public interface IListFragmentDAOGetter {

    IListFragmentDAO getIListFragmentDAO();
}
