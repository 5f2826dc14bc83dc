/*
 * Static logging for the SDK. A debug, info, warn or error call is dropped unless enable(true) was
 * called and its level reaches the minimum, which is INFO by default. A message that passes is
 * formatted with tag, time, level and a stack frame's class, method and line, then sent to the
 * console writer and, when a file stream is open, written to the log file. Config and stream live
 * in static fields: a default config is built lazily on the first print, and initConfig can open a
 * file. release closes the file and drops the config. File writes and stream swaps share the class
 * lock.
 */
package com.soltetra.anychat.main;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SDK的工具日志类
 */
public class AnyChatJournal {

    /**
     * 打印日志TAG
     */
    private static final String TAG = "AnyChatSdk";
    /**
     * 设置默认分隔符
     */
    private static final String DELIMITER = " ";

    /**
     * 日志信息前缀格式定义*/
    private static SimpleDateFormat df = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");
    /**
     * true 用于打开日志
     * false 关闭日志
     */
    private static boolean isDebug = false;

    /**
     * 开启或关闭日志输出
     * @param debug
     */
    public static void enable(boolean debug){
        // Checked first in printLogMessage, so with false nothing is formatted, printed or
        // written, errors included; the default is false.
        isDebug = debug;
    }

    public static void setLogLevel(Level level) {
        // A message prints when its level number is at least this one's; for example, with WARN
        // (3), info (2) is dropped and error (4) prints.
        logLevel = level;
    }
    /**
     * 初始化日志配置，需要在使用日志前先初始化配置。
     * 正常情况下只需要初始化一次即可。
     *
     * @param logConfig 日志配置参数
     */
    public static void initConfig(LogConfig logConfig) {
        // Replaces any current config; when it asks for file output and logFileName is set, the
        // old file is deleted and a new one opened.
        setLogConfig(logConfig);
    }

    /**
     * 初始化日志配置。
     * 初始化默认配置，不建议使用该默认配置。
     * 正式版本过程序不建议打开输出到日志文件的设置。
     */
    public static void initWithDefaultConfig() {
        setLogConfig(new LogConfig());
    }

    /**
     * 释放相关资源，不在使用日志时必须调用。
     * 建议AnyChat初始化时候，配备释放。
     */
    public static void release() {
        // The console output is kept, so that sdkInit, which releases the journal first, still
        // prints to the console. A later log call rebuilds a default config.
        closeStream(logOutFileStream);
        logOutFileStream = null;
        if (AnyChatJournal.currentLogConfig != null) {
            // logFile is a static field of LogConfig, so this clears it for every config instance.
            currentLogConfig.logFile = null;
            AnyChatJournal.currentLogConfig = null;
        }
        System.gc();

    }

    /**
     * 删除日志文件
     *
     * @param logFile 日志文件路径
     */
    private static void deleteLogFile(String logFile) {
        File log = new File(logFile);
        if (log.exists()) {
            log.delete();
        }
    }

    /**
     * 设置日志配置参数
     */
    private static void setLogConfig(LogConfig logConfig) {
        currentLogConfig = logConfig;//指定当前配置为具体使用的设置
        // Both conditions are needed to touch the file; otherwise the config is stored but any
        // stream already open stays in place.
        if ((currentLogConfig.isLog2File && currentLogConfig.logFileName != null)) {
            try {
                // Deleting first means every file-enabled config starts from an empty file, so the
                // append seek in setLogFile lands at zero.
                deleteLogFile(currentLogConfig.logFileName);
                currentLogConfig.logFile = new File(currentLogConfig.logFileName);
                if (!currentLogConfig.logFile.exists()) {//文件不存在
                    File parent = currentLogConfig.logFile.getAbsoluteFile().getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    currentLogConfig.logFile.createNewFile();
                }
                setLogFile(currentLogConfig.logFile);
            } catch (IOException e) {
                // The IOException is printed and not rethrown, so initConfig never fails, and the
                // config stays set even if no file was opened.
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置日志输出接口实现，一般使用于自定义写入日志需求
     *
     * @param log2ConsImpl 输出日志接口实现类
     */
    public static void setLog2ConsoleImpl(Log2ConsoleImpl log2ConsImpl) {
        // Passing null sends console output to defaultLog2Console, which writes nothing.
        log2ConsoleImpl = log2ConsImpl;
    }

    /**
     * 设置日志输出文件
     * 输出具体的日志文件
     *
     * @param logFile 日志文件
     * @throws IOException
     */
    private synchronized static void setLogFile(File logFile) throws IOException {
        // The previous stream is closed before the new one is opened, so at most one file handle
        // is held.
        if (logOutFileStream != null) {
            closeStream(logOutFileStream);
            logOutFileStream = null;
        }

        if (logFile != null) {
            try {
                logOutFileStream = new RandomAccessFile(logFile, "rw");//返回一个随机访问此文件的输入输出流，以读取和写入由该 File 参数指定的文件

                long seekPos = 0;//偏移量
                // true appends after existing content; false writes from offset 0 over it.
                if (currentLogConfig.isOrderByAsc) { //追加到文件末尾
                    seekPos =  logFile.length();
                }
                logOutFileStream.seek(seekPos);//从文件开头设置为seekPos
            } catch (IOException e) {
                // On failure the stream is closed and cleared before rethrowing, so log2File sees
                // null and skips writing.
                closeStream(logOutFileStream);
                logOutFileStream = null;
                throw e;
            }
        }
    }

    /**
     * 设置是否允许日志打印到控制台或者日志文件
     *
     * @param isLog2Console 日志是否输出到控制台
     * @param isLog2File    日志是否输出到文件
     */
    public static void enableLogPrintTypes(boolean isLog2Console,
            boolean isLog2File) {
        // With no config yet this has no effect, and the lazily built default brings its own
        // flags. Turning file output on here opens no file; writes happen only if a stream is
        // already open.
        if (currentLogConfig != null) {
            currentLogConfig.isLog2Console = isLog2Console;
            currentLogConfig.isLog2File = isLog2File;
        }
    }

    /**
     * 打印debug级别的日志信息
     *
     * @param message 日志打印输出的信息
     */
    public static void debug(String message) {
        printLogMessage(Level.DEBUG, TAG, message, false);
    }

    /**
     * 打印infomation 级别的日志信息
     *
     * @param message 日志打印的信息
     */
    public static void info(String message) {
        printLogMessage(Level.INFO, TAG, message, false);
    }

    /**
     * 打印警示级别的日志信息
     *
     * @param message 需要打印的警示信息
     */
    public static void warn(String message) {
        printLogMessage(Level.WARN, TAG, message, false);
    }

    /**
     * 打印错误级别的日志信息
     *
     * @param message 需要打印错误信息
     */
    public static void error(String message) {
        printLogMessage(Level.ERROR, TAG, message, true);
    }

    /**
     * 打印错误级别的日志信息
     *
     * @param e 需要打印错误的Exception
     */
    public static void error(Exception e) {
        // A null exception logs a null message, which the wrapper appends as the text null.
        if (e == null) {
            error((String) null);
            return;
        }
        ByteArrayOutputStream bytesBufOut = null;
        PrintStream printOut = null;
        try {
            bytesBufOut = new ByteArrayOutputStream();
            printOut = new PrintStream(bytesBufOut);
            // The trace is rendered into memory, decoded as UTF-8 and logged as one ERROR message,
            // subject to the same length limit.
            e.printStackTrace(printOut);
            printOut.flush();
            error(new String(bytesBufOut.toByteArray(), "UTF-8"));//以字符集的方式输出
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            closeStream(printOut);
        }
    }
    /*********************************** private *********************************/
    /**
     * 日志打印的时间格式
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 日志默认配置项
     */
    private static LogConfig currentLogConfig;
    /**
     * 日志文件流操作类。用于设置输出日志的具体文件
     */
    private static RandomAccessFile logOutFileStream;

    /**
     * 日志默认接口实现类，可以自行扩展具体实现写在打印到控制台中。
     */
    private static Log2ConsoleImpl log2ConsoleImpl = new Log2ConsoleImpl() {
        @Override
        public void log2Console(Level level, String logMessage) {
            // Maps each level to the matching android.util.Log priority under the fixed TAG.
            if (level == Level.DEBUG) {
                Log.d(TAG, logMessage);
            } else if (level == Level.INFO) {
                Log.i(TAG, logMessage);
            } else if (level == Level.WARN) {
                Log.w(TAG, logMessage);
            } else if (level == Level.ERROR) {
                Log.e(TAG, logMessage);
            }
        }
    };
    /**
     * 判断是否已经打印了系统信息了
     */
    private static boolean isPrintSystemInfo = false;
    /**
     * 默认输出日志的级别
     */
    private static Level logLevel = Level.INFO;

    /**
     * 默认的控制台输出，当前为空实现
     * @param isLog2Error 是否为错误输出
     * @param level 日子输出等级
     * @param logMessage 需要输出日志的信息
     */
    private static void defaultLog2Console(boolean isLog2Error, Level level, String logMessage) {
    }

    /**
     * 日志信息打印输入到日志文件中
     * @param logMessage 需要写入文件的日志信息
     */
    private synchronized static void log2File(String logMessage) {
        // Shares the class lock with setLogFile, so a write never runs while the stream is
        // replaced. With no stream the message is dropped, and each written message ends with
        // CRLF.
        if (logOutFileStream != null) {
            try {
                logOutFileStream.write((logMessage + AnyChatGlobal.SEPARATOR)
                        .getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 检测日志长度是否超过最大限制。如果超过则进行截取规定长度内容。
     *
     * @param text      检测的日志信息
     * @param maxLength 需要对日志信息进行截图的最大长度
     * @return 符合长度的日志信息
     */
    private static String checkTextLengthLimit(String text, int maxLength) {
        // Example: with maxLength 1024, a 1500-character text becomes its first 1021 characters
        // plus "...", exactly 1024. A null or short text is returned as is, and maxLength must be
        // at least 3 for the substring.
        if (text != null && text.length() > maxLength) {//判断是否超限
            text = text.substring(0, maxLength - 3) + "...";
        }
        return text;
    }

    /**
     * 日志信息格式化
     * 用于释放输出日志之前包装具体日志信息。
     * Synchronized, since the shared DATE_FORMAT is not thread-safe.
     *
     * @param level      日志输出级别
     * @param tag        日志信息tag
     * @param logMessage 需要包装的日志信息
     * @return 包装好的日志消息
     */
    private static synchronized String logMessageWrapper(Level level, String tag,
            String logMessage) {
        //获取当前线程方法调用栈
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        //获取调用方法的信息（调试信息）
        StackTraceElement currentStackTraceElement = stackTraceElements[5];
        // The frame at index 5 is a fixed depth into the stack, so it relies on the chain of level
        // method, printLogMessage and this wrapper. error(Exception) adds one more frame. A line
        // reads like "[AnyChatSdk]: <date time> INFO pkg.Cls.method(42): text".
        StringBuilder sb = new StringBuilder();
        // [TAG]: 日期 级别 方法名(类): TEXT
        sb.append("[")
                .append(tag)
                .append("]:")
                .append(DELIMITER)
                .append(DATE_FORMAT.format(new Date()))
                .append(DELIMITER)
                .append(level.tag)
                .append(MessageFormat.format(" {0}.{1}({2})",
                        currentStackTraceElement.getClassName(),//类名称
                        currentStackTraceElement.getMethodName(),//方法名称
                        currentStackTraceElement.getLineNumber()))//行号
                .append(":")
                .append(DELIMITER)
                .append(checkTextLengthLimit(logMessage,
                        currentLogConfig != null ? currentLogConfig.logMaxLength : 1024));

        return sb.toString();
    }

    /**
     * 打印SDK系统相关信息到日志文件中
     */
    private static void printSystemInfo() {
        // The flag is set before writing, even when no file is open, so the header goes out at
        // most once per process, and only if a file stream exists at the first printed message.
        if (!isPrintSystemInfo) {
            isPrintSystemInfo = true;
            StringBuilder sb = new StringBuilder();
            sb.append("---------------------------AnyChat Sdk Log---------------------------")
                    .append(AnyChatGlobal.SEPARATOR)
                    .append(AnyChatGlobal.systemInfo)
                    .append(AnyChatGlobal.SEPARATOR)
                    .append("----------------------------------------------------------------")
                    .append(AnyChatGlobal.SEPARATOR);

            if (logOutFileStream != null) {
                try {
                    logOutFileStream.write((sb.toString() //仅仅打印系统相关信息
                            + AnyChatGlobal.SEPARATOR).getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打印日志的入口，最终调用打印的具体实现方法。
     *
     * @param level      日志输出级别
     * @param tag        日志信息标签
     * @param message    日志信息文本
     * @param isPrint2StandError 是否打印到错误输出控制台
     */
    private static void printLogMessage(Level level, String tag, String message, boolean isPrint2StandError) {
        if(!isDebug){
            return;
        }

        // Lazily builds the console-only default, so logging works without initConfig and again
        // after release.
        if (currentLogConfig == null) {//如果没有配置则初始化配置
            initWithDefaultConfig();
        }
        // Example: with the default INFO (2), debug (1) fails here and is dropped, after the
        // config has already been built; warn (3) passes.
        if (logLevel.level <= level.level) {
            printSystemInfo();//打印系统相关设备信息
            String logMessage = logMessageWrapper(level, tag, message);
            if (currentLogConfig.isLog2Console) {//是否打印到控制台
                if (log2ConsoleImpl != null) {
                    log2ConsoleImpl.log2Console(level, logMessage);
                } else {
                    defaultLog2Console(isPrint2StandError, level, logMessage);
                }
            }
            if (currentLogConfig.isLog2File) {//是否打印到文件中
                log2File(logMessage);
            }
        }
    }




    /**
     * 关闭流对象
     *
     * @param stream 需要关闭的流
     */
    private static void closeStream(Closeable stream) {
        // Close errors are swallowed, so release and setLogFile carry on even if closing fails.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {

            }
            stream = null;
        }
    }

    /**
     * 输出日志接口实现类，可以自定义实现该接口进行调试输出。
     */
    public interface Log2ConsoleImpl {
        /**
         * 日志输出方案具体实现
         * @param level 日志输出级别
         * @param logMessage 日志文本信息
         */
        public void log2Console(Level level, String logMessage);
    }

    /**
     * 配置日志
     */
    public static class LogConfig {
        /**
         * 日志支持平台（安卓/java环境）
         */
        public Platform plaform = Platform.ANDROID;
        public int tagMaxLength = 20;
        /**
         * Used by logMessageWrapper to cut the message text; its 1024 fallback applies when no
         * config exists.
         */
        public int logMaxLength = 1024;//日志打印的最大长度
        public boolean isLog2Console = true;
        public boolean isLog2File = false;
        public boolean isOrderByAsc = true;//日志文件是否是追加的方式
        /**
         * Static, so it is set on the class and shared by every config; no file is opened while it
         * is null.
         */
        public static String logFileName;//日志打印的文件路径
        public static File logFile;
    }

    public enum Level {
        /**
         * The numbers order the levels for the minimum-level test, and tag is the word placed in
         * each formatted line.
         */
        DEBUG("DEBUG", 1),
        INFO("INFO", 2),
        WARN("WARN", 3),
        ERROR("ERROR", 4);

        private String tag;
        private int level;

        Level(String tag, int level) {
            this.tag = tag;
            this.level = level;
        }

        public String getTag() {
            return tag;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * 日志支持的平台
     */
    public enum Platform {
        ANDROID(1),
        JAVA(2);

        private int platform;

        Platform(int platform) {
            this.platform = platform;
        }

    }

}
