// Stand-in for Umeng push (com.umeng.umsdk:push, interface com.umeng.message.common.inter.ITagManager),
// which is not served here. Only the result type the app names.
package com.umeng.message.common.inter;

public interface ITagManager {

    String SUCCESS = "ok";

    /**
     * Outcome of a tag operation: its status ("ok" on success). The app reads nothing of it.
     */
    class Result {
        public String status;

        public Result(String status) {
            this.status = status;
        }
    }
}
