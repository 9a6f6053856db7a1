package m.ipin.common.network.info;

/**
 * The diploma a ranking is shown for; 0 while none is chosen.
 */
public class DiplomaInfo {

    public static int diploma;
}
