package com.prideza.core.view;

/**
 * A paged view whose page and page count OnPageChangeListener reports.
 */
public interface Pager {
}
