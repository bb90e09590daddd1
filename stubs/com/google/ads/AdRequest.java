// Stand-in for the Google AdMob SDK's ad request, which carries nothing here.
package com.google.ads;

public class AdRequest {
}
