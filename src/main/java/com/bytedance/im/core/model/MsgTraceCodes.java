/*
 * Defines integer codes for message trace metrics: ten local codes counted up from BASE_CODE, and
 * eight copied from MsgTraceMetrics enum values. The local codes rely on static initializer order:
 * nextCode starts at -999 and each declaration takes the current value, then increments it.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.MsgTraceMetrics;

public class MsgTraceCodes {
    public static final int BASE_CODE = -1000;
    // Codes start right after BASE_CODE
    private static int nextCode = BASE_CODE + 1;
    /**
     * METRIC_CODE_1 is -999, METRIC_CODE_2 is -998, and so on to METRIC_CODE_10 at -990;
     * reordering these lines renumbers them, and a new code must be declared after nextCode.
     */
    public static final int METRIC_CODE_1 = nextCode++;
    public static final int METRIC_CODE_2 = nextCode++;
    public static final int METRIC_CODE_3 = nextCode++;
    public static final int METRIC_CODE_4 = nextCode++;
    public static final int METRIC_CODE_5 = nextCode++;
    public static final int METRIC_CODE_6 = nextCode++;
    public static final int METRIC_CODE_7 = nextCode++;
    public static final int METRIC_CODE_8 = nextCode++;
    public static final int METRIC_CODE_9 = nextCode++;
    public static final int METRIC_CODE_10 = nextCode++;

    /**
     * These take their values from the enum when the class loads; like the codes above, they are
     * not compile-time constants, so none can serve as switch case labels.
     */
    public static final int GATEWAY_CODE = MsgTraceMetrics.GATEWAY.getValue();
    public static final int BEFORE_CALLBACK_CODE = MsgTraceMetrics.BEFORE_CALLBACK.getValue();
    public static final int AFTER_CALLBACK_CODE = MsgTraceMetrics.AFTER_CALLBACK.getValue();
    public static final int BEFORE_CONVERSATION_KAFKA_CODE = MsgTraceMetrics.BEFORE_CONVERSATION_KAFKA.getValue();
    public static final int AFTER_CONVERSATION_KAFKA_CODE = MsgTraceMetrics.AFTER_CONVERSATION_KAFKA.getValue();
    public static final int BEFORE_USER_KAFKA_CODE = MsgTraceMetrics.BEFORE_USER_KAFKA.getValue();
    public static final int AFTER_USER_KAFKA_CODE = MsgTraceMetrics.AFTER_USER_KAFKA.getValue();
    public static final int PUSH_CODE = MsgTraceMetrics.PUSH.getValue();

}
