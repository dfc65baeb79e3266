package com.sankuai.erp.device.log;

/**
 * 日志接口
 * 模块发出的日志并不直接打印到控制台，而是传递给 LogSink
 */
public class Logger {
    /**
     * Every static method forwards unchanged to this sink. By default that is ConsoleLogger, so
     * all levels print alike and causes are not printed.
     */
    private static LogSink delegate = new ConsoleLogger();

    /**
     * 发送一条 Verbose 日志
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    public static void verbose(String tag, String message) {
        delegate.verbose(tag, message);
    }

    /**
     * 发送一条 Info 日志
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    public static void info(String tag, String message) {
        delegate.info(tag, message);
    }

    /**
     * 发送一条 Debug 日志
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    public static void debug(String tag, String message) {
        delegate.debug(tag, message);
    }

    /**
     * 发送一条 Warn 日志
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    public static void warn(String tag, String message) {
        delegate.warn(tag, message);
    }

    /**
     * 发送一条 Error 日志
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    public static void error(String tag, String message) {
        delegate.error(tag, message);
    }

    /**
     * 发送一条 Error 日志，同时包含消息以及原因
     *
     * @param tag     日志标签
     * @param message 日志内容
     * @param cause   错误原因
     */
    public static void errorWithCause(String tag, String message, Throwable cause) {
        // The cause is passed on as is. Whether its stack trace appears depends on the sink.
        delegate.errorWithCause(tag, message, cause);
    }
}
