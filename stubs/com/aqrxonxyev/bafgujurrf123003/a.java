// Stand-in for the Airpush SDK's app-wall listener: b() when an ad is cached, a() when the wall
// closes.
package com.aqrxonxyev.bafgujurrf123003;

public interface a {
    void a();

    void b();
}
