package ipin.common.network;

public class SubjectCodes {

    public static class Codes {
        public static final int wen = 1;
        public static final int li = 2;
        /** Diploma ids of the bachelor and associate batches. */
        public static final int bkBatch = 7;
        public static final int zkBatch = 5;
    }
}
