package com.prideza.core.interfaces;

/**
 * Marks the provider of a module's statistics.
 */
public interface IStatistics {
}
