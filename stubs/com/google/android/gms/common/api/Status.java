// Stand-in for Play Services' Status.
package com.google.android.gms.common.api;

/**
 * Has no status code, unlike Play Services' Status.
 */
public class Status {
}
