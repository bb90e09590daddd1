// Stand-in for the Airpush SDK's ad view listener: a() on an error, b() when no ad is available.
package com.aqrxonxyev.bafgujurrf123003;

public interface c {
    void a();

    void b();
}
