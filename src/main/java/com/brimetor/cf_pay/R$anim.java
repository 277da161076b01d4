/*
 * Declares an empty final class; its private constructor blocks instantiation.
 */
package com.brimetor.cf_pay;

public final class R$anim {
    private R$anim() {
    }
}
