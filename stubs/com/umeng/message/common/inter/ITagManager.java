// Stand-in for Umeng push (com.umeng.umsdk:push, interface com.umeng.message.common.inter.ITagManager),
// which is not served here. Only the result type the app names.
package com.umeng.message.common.inter;

public interface ITagManager {

    String SUCCESS = "ok";
    String FAIL = "fail";

    /**
     * Outcome of a tag operation: status "ok" or "fail", a message, and how many more tags the
     * server would accept (0 when unknown).
     */
    class Result {
        public String status;
        public String msg;
        public int remain;

        public Result(String status, String msg, int remain) {
            this.status = status;
            this.msg = msg;
            this.remain = remain;
        }
    }
}
