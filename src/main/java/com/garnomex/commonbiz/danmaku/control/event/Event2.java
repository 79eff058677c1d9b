/*
 * Base event carrying a Result2 outcome, which EventDispatcher replaces with a failure when
 * handling throws. A new event starts with a default result whose code is 0 and which therefore
 * counts as success.
 */
package com.garnomex.commonbiz.danmaku.control.event;

public class Event2 {

    private Result2 result = new Result2();

    public void setResult(Result2 result) {
        this.result = result;
    }

    public Result2 getResult() {
        return result;
    }

    public static class Result2 {

        public static final int SUCCESS = 0;
        public static final int FAILURE = -1;

        private int code;

        private Throwable error;

        public Result2() {
        }

        public Result2(int code, Throwable error) {
            this.code = code;
            this.error = error;
        }

        /**
         * A null error leaves code at 0, so the result reads as success. A non-null error gives
         * FAILURE, and any code other than 0 is not success.
         */
        public Result2(Throwable error) {
            this.error = error;
            if (error != null) {
                code = FAILURE;
            }
        }

        public boolean isSuccess() {
            return code == SUCCESS;
        }

        public Throwable getError() {
            return error;
        }
    }
}
