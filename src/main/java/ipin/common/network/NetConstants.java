package ipin.common.network;

/**
 * Values the API takes for diplomas (bachelor 7, associate 5) and for the subject streams
 * (wen 1, li 2; li when none is chosen).
 */
public class NetConstants {

    public static class Diploma {
        public static final int DIPLOMA_ID_BENKE = 7;
        public static final int DIPLOMA_ID_ZHUANKE = 5;
    }

    public static class Subject {
        public static final Integer WEN = 1;
        public static final Integer LI = 2;
        public static final Integer DEFAULT = LI;
    }
}
