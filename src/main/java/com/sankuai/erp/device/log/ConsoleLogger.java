package com.sankuai.erp.device.log;

/**
 * 控制台日志系统
 * 所有的日志都打印到控制台
 */

public class ConsoleLogger implements LogSink {

    /**
     * 打印 Verbose 日志到控制台
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    @Override
    public void verbose(String tag, String message) {
        // All levels share the "tag: message" format on standard output, so a line's level cannot
        // be told from its text.
        System.out.println(tag + ": " + message);
    }

    /**
     * 打印 Info 日志到控制台
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    @Override
    public void info(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    /**
     * 打印 Debug 日志到控制台
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    @Override
    public void debug(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    /**
     * 打印 Warn 日志到控制台
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    @Override
    public void warn(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    /**
     * 打印 Error 日志到控制台
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    @Override
    public void error(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    /**
     * 打印 Error 日志到控制台，异常本身不输出
     *
     * @param tag     日志标签
     * @param message 日志内容
     * @param cause   异常
     */
    @Override
    public void errorWithCause(String tag, String message, Throwable cause) {
        // The cause is accepted only to satisfy LogSink. Nothing from it, not even its message, is
        // printed.
        System.out.println(tag + ": " + message);
    }
}
