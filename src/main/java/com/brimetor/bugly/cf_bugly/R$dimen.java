/*
 * Declares an empty final class; its private constructor blocks instantiation.
 */
package com.brimetor.bugly.cf_bugly;

public final class R$dimen {
    private R$dimen() {
    }
}
