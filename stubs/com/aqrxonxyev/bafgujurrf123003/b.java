// Stand-in for the Airpush SDK's ad kinds.
package com.aqrxonxyev.bafgujurrf123003;

public enum b {
    appwall
}
