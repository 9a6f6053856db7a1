package m.ipin.common.pay;

/**
 * The name under which the detail pages cast the pay manager (AppClient builds PayManager2).
 */
public interface PayManagerImpl extends PayManager {
}
