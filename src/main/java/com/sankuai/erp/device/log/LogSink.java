package com.sankuai.erp.device.log;

/**
 * 日志系统接口
 */
public interface LogSink {
    /**
     * 打印 Verbose 日志到日志系统
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    void verbose(String tag, String message);

    /**
     * 打印 Info 日志到日志系统
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    void info(String tag, String message);

    /**
     * 打印 Debug 日志到日志系统
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    void debug(String tag, String message);

    /**
     * 打印 Warn 日志到日志系统
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    void warn(String tag, String message);

    /**
     * 打印 Error 日志到日志系统
     *
     * @param tag     日志标签
     * @param message 日志内容
     */
    void error(String tag, String message);

    /**
     * 打印 Error 日志到日志系统，同时包含 Exception 堆栈
     *
     * @param tag     日志标签
     * @param message 日志内容
     * @param cause   异常
     */
    void errorWithCause(String tag, String message, Throwable cause);

}
