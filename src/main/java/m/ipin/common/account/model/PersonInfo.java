/*
 * Holds a person's name, mobile number and address as plain get and set pairs.
 */
package m.ipin.common.account.model;

public class PersonInfo {
    private String name;
    private String mobile;
    /**
     * Every new instance starts with "m" here.
     */
    private String gender = "m";
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

}
