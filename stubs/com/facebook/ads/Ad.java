/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is an ad service that is
 * not rebuilt here: a plain replacement with the members this app calls, under the names it calls.
 */
package com.facebook.ads;

/** Something the network loads: a native ad or a banner. */
public interface Ad {
}
