// Stand-in for the Google AdMob SDK's exception that au throws when it has no stream to flush to.
package com.google.ads;

import java.io.IOException;

public class au$a extends IOException {
}
