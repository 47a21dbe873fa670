/*
 * Stand-in (stubs/) for engine.rvm.model.VersionStrategy of the maker's engine, which can't be had here.
 * Only the constants that the project's code names.
 */

package com.garnedor.engine.rvm.model;

/**
 * 接口版本策略
 */
public enum VersionStrategy {
    EXACT,
    MAJOR,
    MINOR,
    PATCH
}
