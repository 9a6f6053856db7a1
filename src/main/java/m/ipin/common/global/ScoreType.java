/*
 * Two ranking display modes, SCORE and RANK, each holding the string that getValue returns.
 */
package m.ipin.common.global;

import java.io.Serializable;

/**
 * 榜单显示枚举类
 */
public enum  ScoreType implements Serializable {

    SCORE("score"),
    RANK("rank");
    private String value;

    ScoreType(String type) {
        this.value = type;
    }

    public String getValue() {
        return value;
    }

    private static final long serialVersionUID = 10L;
}
