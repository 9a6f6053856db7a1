package ipin.common.network;

public class ApiConstants {

    public static class WenLi {
        /** The stream a user gets before choosing one: li. */
        public static final int DEFAULT = 2;
    }
}
