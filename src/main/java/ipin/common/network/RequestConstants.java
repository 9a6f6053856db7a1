package ipin.common.network;

public class RequestConstants {

    public static class WenLi {
        /** In the provinces that choose physics or history, physics stands where li stood. */
        public static final Integer PHYSICS = 2;
    }
}
