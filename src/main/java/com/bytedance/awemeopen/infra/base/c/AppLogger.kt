/*
 * Formats log messages and sends them to AoLogService, and echoes them to Logcat only when
 * DebugManager reports a debug or local test build. Each public log call adds the ao_ prefix to
 * the tag and joins the varargs into one string through formatMessage. writeInChunks then splits
 * that string for Logcat, while the log service gets it whole. logErrorWithToast also shows a
 * toast, and logFatal rethrows a trailing Throwable, both only in debug or local test. The pid is
 * fetched once and kept in cachedPid.
 */
package com.bytedance.awemeopen.infra.base.c

import android.util.Log
import android.widget.Toast
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.debug.DebugManager
import com.bytedance.awemeopen.infra.util.ToastUtils
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.log.AoLogService

/*
定义: 提供log服务接口, 分块管控log 对一些log进行日志或toast打印

 */
object AppLogger {

    private const val LOCAL_TEST_TAG = "local_test"

    private const val UNKNOWN_METHOD =  "unknown"
    private const val NULL_TEXT = "null"
    private const val SPACE = ' '
    private const val OPEN_PAREN = '('
    private const val CLOSE_PAREN = ')'
    private const val OPEN_BRACKET = '['
    private const val CLOSE_BRACKET = ']'

    private const val COLON = ':'

    /**
     * Zero means not fetched yet; getPid fills it on first use.
     */
    private var cachedPid= 0

    // 单条log的最大长度
    private const val loggingChunkSize = 3800

    // log开关
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    // 获取进程Id
    private fun getPid(): Int {
        // Any value of zero or below counts as unset, so the pid is queried once and then reused.
        if (cachedPid <= 0) {
            cachedPid = android.os.Process.myPid()
        }
        return cachedPid
    }

    // 合并Tag
    private fun prefixTag(tag: String?): String =
        if (tag == null) "ao_" else if (tag.startsWith("ao_")) tag else "ao_$tag"

    // 获取log service
    private fun getLogService(): AoLogService {
        // The service is looked up again on every log call; nothing here keeps it.
        return BdpServiceLocator.getService(AoLogService::class.java)
    }

    // log格式化
    private fun formatMessage(message: Array<out Any?>): String {
        val msgBuilder = StringBuilder()
        // Only debug builds put a header naming the calling file, pid, method and line before the
        // items.
        if (DebugManager.isDebugEnabled()) {
            // This takes the frame two levels above formatMessage, which for a direct call through
            // a log method is that method's caller. A shorter trace gives null, and the fallbacks
            // then print unknown, -1 and an empty file name.
            val stackTraceElement = Throwable().stackTrace.getOrNull(2)
            val methodName =
                stackTraceElement?.methodName ?: UNKNOWN_METHOD
            val lineNumber = stackTraceElement?.lineNumber ?: -1
            val fileName = stackTraceElement?.fileName.orEmpty()

            // fileName (pid) [methodName:lineNumber]
            msgBuilder
                .append(fileName).append(SPACE)
                .append(OPEN_PAREN).append(getPid()).append(CLOSE_PAREN)
                .append(SPACE)
                .append(OPEN_BRACKET).append(methodName)
                .append(COLON).append(lineNumber).append(CLOSE_BRACKET)
        }
        // Every item, the first included, is preceded by a space, and null items print as null.
        // For example, ("a", null, 3) becomes " a null 3" after any header.
        for (i in message.indices) {
            msgBuilder.append(SPACE)
            val item = message[i] ?: run {
                msgBuilder.append(NULL_TEXT)
                continue
            }
            // A Throwable adds its full stack trace text rather than its toString.
            if (item is Throwable) {
                // Convert Throwable to stack strace
                msgBuilder.append(Log.getStackTraceString(item))
            } else {
                msgBuilder.append(item)
            }
        }

        return msgBuilder.toString()
    }

    @JvmStatic
    fun printThrowable(t: Throwable?) {
        // Outside debug or local test nothing is printed.
        if (!DebugManager.isDebugOrLocalTest()) {
            return
        }
        t?.printStackTrace()
    }

    // 打印error
    @JvmStatic
    fun logError(tag: String?, vararg message: Any?) {
        // Add ao_ prefix
        val prefixedTag = prefixTag(tag)
        val msgStr = formatMessage(message)
        // Logcat gets the message only in debug or local test, but the log service below receives
        // it in every build.
        if (DebugManager.isDebugOrLocalTest()) {
            writeInChunks(msgStr) {
                Log.e(prefixedTag, it ?: "")
            }
        }
        getLogService().logE(prefixedTag, msgStr)
    }

    private fun writeInChunks(msg: String, sink: LogSink) {
        val msgLen = msg.length
        // A message of up to 3800 characters is written once, with no tokens.
        if (msgLen <= loggingChunkSize) {
            sink.write(msg)
            return
        }
        // The token number stays below 100000. All chunks of one message share it, so they can be
        // matched, and it usually differs between messages.
        val timestamp = System.nanoTime() / 100 % 100_000
        val continueToken = "<continue_$timestamp>"
        val continueTokenLen = continueToken.length
        // The capacity fits the longest chunk: 3800 characters with a token on each side.
        val totalLen = loggingChunkSize + 2 * continueTokenLen

        val stringBuilder = StringBuilder(totalLen)
        val strList = ArrayList<String>(msgLen / loggingChunkSize + 1)
        var start = 0
        while (start < msgLen) {
            stringBuilder.setLength(0)
            // Every chunk after the first starts with the token, and every chunk but the last ends
            // with it. For example, 9000 characters give [0,3800)+token, token+[3800,7600)+token,
            // and token+[7600,9000).
            if (start > 0) {
                stringBuilder.append(continueToken)
            }
            val end = start + loggingChunkSize
            if (end >= msgLen) {
                stringBuilder.append(msg, start, msgLen)
            } else {
                stringBuilder.append(msg, start, end)
                stringBuilder.append(continueToken)
            }
            strList.add(stringBuilder.toString())
            // On the last round start may pass msgLen, which ends the loop.
            start = end
        }
        // All chunks are built before the first one is written.
        strList.forEach {
            sink.write(it)
        }
    }

    @JvmStatic
    fun logDebug(tag: String?, vararg message: Any?) {
        // Unlike the other levels, debug messages skip the log service too outside debug or local
        // test.
        if (!DebugManager.isDebugOrLocalTest()) {
            return
        }
        val prefixedTag = prefixTag(tag)
        val msgStr = formatMessage(message)
        writeInChunks(msgStr) {
            Log.d(prefixedTag, it ?: "null")
        }
        getLogService().logD(prefixedTag, msgStr)
    }

    @JvmStatic
    fun logWarn(tag: String?, vararg message: Any?) {
        // Add ao_ prefix
        val prefixedTag = prefixTag(tag)
        val msgStr = formatMessage(message)
        if (DebugManager.isDebugOrLocalTest()) {
            writeInChunks(msgStr) {
                Log.w(prefixedTag, it ?: "")
            }
        }
        getLogService().logW(prefixedTag, msgStr)
    }

    @JvmStatic
    fun logInfo(tag: String?, vararg message: Any?) {
        var prefixedTag = prefixTag(tag)
        val msgStr = formatMessage(message)
        if (DebugManager.isDebugOrLocalTest()) {
            writeInChunks(msgStr) {
                Log.i(prefixedTag, it ?: "")
            }
        }
        getLogService().logI(prefixedTag, msgStr)
    }

    /**
     * 输出到 LogCat，并且添加 ao_ 前缀，并展示 Toast
     *
     * @param tag     tag
     * @param message msg
     */
    @JvmStatic
    fun logErrorWithToast(tag: String, vararg message: Any?) {
        // Add ao_ prefix
        var prefixedTag = prefixTag(tag)
        var msgStr = formatMessage(message)
        if (DebugManager.isDebugOrLocalTest()) {
            writeInChunks(msgStr) {
                Log.e(prefixedTag, it ?: "")
            }
        }
        getLogService().logE(prefixedTag, msgStr)
        // The toast shows the whole unchunked message, and only in debug or local test.
        if (DebugManager.isDebugOrLocalTest()) {
            ToastUtils.showToastInternal(
                AppHolder.getApplication(), msgStr, Toast.LENGTH_LONG
            )
        }
    }

    /**
     * error几乎等同于fatal
     * 输出到 LogCat，并且添加 ao_ 前缀。
     * 测试环境或本地环境抛出异常，异常由最后一个message来封装
     *
     * @param tag     tag
     * @param message msg
     */
    @JvmStatic
    fun logFatal(tag: String?, vararg message: Any?) {
        // Add ao_ prefix
        val prefixedTag = prefixTag(tag)
        val msgStr = formatMessage(message)
        if (DebugManager.isDebugOrLocalTest()) {
            writeInChunks(msgStr) {
                Log.e(prefixedTag, it ?: "")
            }
        }
        getLogService().logE(prefixedTag, msgStr)
        if (DebugManager.isDebugOrLocalTest()) {
            // An exception is thrown only when the last vararg is a Throwable; otherwise this
            // behaves like logError.
            if (message.isNotEmpty()) {
                val last = message[message.size - 1]
                if (last is Throwable) {
                    last.printStackTrace()
                    // The wrapped Throwable propagates to whoever called logFatal, after its trace
                    // was printed.
                    throw RuntimeException(last)
                }
            }
        }
    }

    /**
     * 刷一次log
     */
    @JvmStatic
    fun flush() {
        // This only forwards to the log service; Logcat output is never buffered here.
        getLogService().flush()
    }

    /**
     * writeInChunks takes a lambda for each level, which picks Log.e, Log.w, Log.i or Log.d.
     */
    private fun interface LogSink {
        fun write(message: String?)
    }
}
