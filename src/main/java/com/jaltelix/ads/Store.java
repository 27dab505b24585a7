/*
 * Picks which store's links AppUtils builds; any value but GOOGLE takes the AMAZON form.
 */
package com.jaltelix.ads;

public enum Store {
    GOOGLE,
    AMAZON
}
