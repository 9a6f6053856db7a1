package ipin.common.network;

import java.util.Arrays;
import java.util.List;

/**
 * The batch ids that have a code (1 to 9: bk1 ... zk2) and the diploma ids (associate 5,
 * bachelor 7).
 */
public class BatchLists {

    public static final List<Integer> firstList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9);
    public static final List<Integer> secondList = Arrays.asList(5, 7);
}
