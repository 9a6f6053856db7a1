/*
 * Exposes two fixed sets of code strings, one holding a single code and one holding four. Both are
 * built from lists when the class loads.
 */
package m.ipin.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CityCodes {
    private static final List<String> primaryCodeList = Arrays.asList(new String[]{"330000000000"});
    public static final HashSet<String> primaryCodes;
    private static final List<String> secondaryCodeList;
    public static final HashSet<String> secondaryCodes;

    static {
        // Copying into HashSets gives constant-time contains checks; the lists serve only as the
        // source.
        primaryCodes = new HashSet<>(primaryCodeList);
        secondaryCodeList = Arrays.asList(new String[]{"320000000000", "360000000000", "110000000000", "500000000000"});
        secondaryCodes = new HashSet<>(secondaryCodeList);
    }
}
