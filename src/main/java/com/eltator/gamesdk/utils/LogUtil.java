/*
 * Wraps android.util.Log so that info, debug and error messages are written only while the static
 * DEBUG switch is on, optionally followed by the caller's file name and line. init loads both
 * switches from META-INF/eltator_log.properties on the class path; until it runs, DEBUG is true
 * and the stack suffix is off. The switches are static, so one init call affects every caller in
 * the process.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * Log 工具，类似android.util.Log。
 *
 *
 * 1、从config文件读取配置信息。config文件存在是meta-inf下面，文件名为eltator_log.properties。
 * 文件内容如下： DEBUG = true; show_stack = true;
 * 2、开启show_stack时输出格式: {msg}    (文件名:行号)
 *
 */
public class LogUtil {

	private static final String TAG = "eltator";

	/**
	 * 根据这个开关判断是否需要输出log
	 */
	public static boolean DEBUG = true;

	/**
	 * 根据这个开关判断输出log时是否需要带stack信息
	 */
	private static boolean IS_SHOW_STACK = false;

	/**
	 * 默认在META-INF/eltator_log.properties下读取DEBUG、show_stack属性 是否输出log，如果需要保证程序启动后能一直输出log，init方法需要在Application的onCreate中调用
	 * @param context 上下文
	 */
	public static void init(Context context) {
		// A missing or unreadable file gives null here, which leaves both switches at their
		// current values.
		Map<String, String> logConfig = getMetaInfLogConfig(context);
		if (logConfig != null) {
			if (logConfig.containsKey("DEBUG")) {
				// Only the exact text true enables logging; any other value that is present, such
				// as TRUE or yes, turns logging off.
				DEBUG = "true".equals(logConfig.get("DEBUG"));
			}
			// show_stack can only be switched on here; a value of false leaves an earlier true in
			// place.
			if ("true".equals(logConfig.get("show_stack"))) {
				IS_SHOW_STACK = true;
			}
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (!DEBUG) return;
		if (IS_SHOW_STACK) {
			StackTraceElement callerStack = getTargetStack();

			if (callerStack != null) {
				Log.i(tag, msg + "    (" + callerStack.getFileName() + ":" + callerStack.getLineNumber() + ")");
			} else {
				Log.i(tag, msg + "");
			}
		} else {
			Log.i(tag, msg + "");
		}

	}

	public static void d(String msg) {
		d(TAG, msg + "");
	}

	public static void d(String tag, String msg) {
		if (!DEBUG) return;
		if (IS_SHOW_STACK) {
			StackTraceElement callerStack = getTargetStack();

			if (callerStack != null) {
				Log.d(tag, msg + "    (" + callerStack.getFileName() + ":" + callerStack.getLineNumber() + ")");
			} else {
				Log.d(tag, msg + "");
			}
		} else {
			Log.d(tag, msg + "");
		}

	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (!DEBUG) return;
		if (IS_SHOW_STACK) {
			StackTraceElement callerStack = getTargetStack();

			if (callerStack != null) {
				Log.e(tag, msg + "    (" + callerStack.getFileName() + ":" + callerStack.getLineNumber() + ")");
			} else {
				Log.e(tag, msg + "");
			}
		} else {
			Log.e(tag, msg + "");
		}

	}

	/**
	 * 从meta-inf中获取是否需要log相关的属性设置
	 *
	 * @return 是否需要log属性map，读取失败返回null
	 */
	private static Map<String, String> getMetaInfLogConfig(Context context) {
		Map<String, String> result = null;
		String logPath = "/META-INF/eltator_log.properties";
		InputStream is = null;
		try {
			is = context.getClass().getResourceAsStream(logPath);
			Properties pro = new Properties();
			pro.load(is);

			result = new HashMap<String, String>();

			Set<Entry<Object, Object>> entrySet = pro.entrySet();
			for (Entry<Object, Object> entry : entrySet) {
				// Keys and values are trimmed, so " DEBUG = true " counts as DEBUG=true; if two
				// keys trim to the same text, the first one met in iteration is kept.
				String keyStr = entry.getKey().toString().trim();
				String keyVal = entry.getValue().toString().trim();

				if (!result.containsKey(keyStr)) {
					result.put(keyStr, keyVal);
				}

			}

		} catch (Exception e) {
			Log.d(TAG, "log没配置 = " + e.toString());
			result = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 获取目标的caller stack
	 *
	 * @return 符合条件的stack，如果没有返回null
	 */
	private static StackTraceElement getTargetStack() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		StackTraceElement callerStack = null;
		for (StackTraceElement stackTraceElement : stackTraceElements) {
			// Native frames, Thread.getStackTrace's own frame and every LogUtil frame are skipped,
			// so the first frame left belongs to the code that called i, d or e.
			if (!stackTraceElement.isNativeMethod() && !stackTraceElement.getClassName().equals(Thread.class.getName()) && !stackTraceElement.getClassName().equals(LogUtil.class.getName())) {
				callerStack = stackTraceElement;
				break;
			}
		}
		return callerStack;
	}
}
