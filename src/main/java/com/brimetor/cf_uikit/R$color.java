/*
 * Declares an empty final class; its private constructor blocks instantiation.
 */
package com.brimetor.cf_uikit;

public final class R$color {
    private R$color() {
    }
}
