// Stand-in for Facebook Audience Network's Ad (not served by any registry).
package com.facebook.ads;

public interface Ad {
}
