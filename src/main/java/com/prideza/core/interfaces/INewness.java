package com.prideza.core.interfaces;

/**
 * Marks the provider of a module's newness (news) entries.
 */
public interface INewness {
}
