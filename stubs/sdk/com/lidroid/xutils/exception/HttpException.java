// xUtils 2 replacement (real work): a failed request (HTTP status >= 300, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode, String msg) {
        super(exceptionCode + " " + msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
