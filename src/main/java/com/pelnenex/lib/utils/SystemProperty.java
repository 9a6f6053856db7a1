/*
 * Holds NoSuchPropertyException, a checked exception that keeps another exception as its cause.
 */
package com.pelnenex.lib.utils;

public class SystemProperty {

	public static class NoSuchPropertyException extends Exception {

		@SuppressWarnings("all")
		public NoSuchPropertyException(final Exception ex) {
			super(ex);
		}
	}
}
