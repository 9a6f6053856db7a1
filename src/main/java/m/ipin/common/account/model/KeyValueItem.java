/*
 * Pairs a string key with a string value; the fields are protected so that subclasses can reach
 * them directly.
 */
package m.ipin.common.account.model;

public class KeyValueItem {
    protected String key;
    protected String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
