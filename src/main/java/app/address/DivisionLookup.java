package app.address;

import inet.ipaddr.format.string.AddressStringDivision;
import inet.ipaddr.format.string.IPAddressStringDivisionSeries;

/**
 * Wraps the getDivision() accessor of a division series.
 */
public final class DivisionLookup {

    /**
     * divIndex is passed on unchecked, so the series decides which indexes are valid.
     */
    public static AddressStringDivision divisionAt(IPAddressStringDivisionSeries series, int divIndex) {
        return series.getDivision(divIndex);
    }
}
