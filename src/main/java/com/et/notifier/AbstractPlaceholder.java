/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.et.notifier;

    public abstract class AbstractPlaceholder {
    }
