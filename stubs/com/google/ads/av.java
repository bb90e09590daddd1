// Stand-in for the Google AdMob SDK's wire-format helper: a field tag is field << 3 | wire type.
package com.google.ads;

public final class av {
    public static int a(int fieldNumber, int wireType) {
        return fieldNumber << 3 | wireType;
    }
}
