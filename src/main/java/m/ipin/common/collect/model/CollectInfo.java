/*
 * Plain holder for a label, value, extra text, remark and count, with no parsing or checks of its
 * own.
 */
package m.ipin.common.collect.model;

public class CollectInfo {

    private String label;
    private String value;
    private String extra;
    private String remark;
    /**
     * Starts at 0 until setCount is called.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRemark() {
        return remark;
    }
}
