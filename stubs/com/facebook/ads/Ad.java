// Stand-in for Meta Audience Network (not served by any registry): only what the app calls.
package com.facebook.ads;

public interface Ad { }
