/*
 * Callback set that ShareDialog invokes, one method per share target.
 */
package m.ipin.common.account.share2;

public interface ShareTarget {


    public void shareToWechat();

    public void shareToWechatCircle();

    public void shareToQq();

    public void shareToQqZone();

    public void shareToWeibo();



}
