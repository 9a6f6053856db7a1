/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.quametra.data.api;

public interface ApiMarker {
}
