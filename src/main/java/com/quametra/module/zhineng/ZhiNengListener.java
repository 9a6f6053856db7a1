/*
 * Declares no methods; the data source's registerListener and unregisterListener take it as their
 * parameter type.
 */
package com.quametra.module.zhineng;

public interface ZhiNengListener {
}
