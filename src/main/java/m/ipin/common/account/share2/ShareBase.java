package m.ipin.common.account.share2;

// Common base type for share payloads.
public class ShareBase {

}
