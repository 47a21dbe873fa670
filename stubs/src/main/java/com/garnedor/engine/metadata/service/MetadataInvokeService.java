/*
 * Stand-in (stubs/) for engine.metadata.service.MetadataInvokeService of the maker's metadata engine, which
 * can't be had here. The project only names the type (no member of it is called).
 */

package com.garnedor.engine.metadata.service;

/**
 * 元数据调用引擎
 */
public interface MetadataInvokeService {
}
