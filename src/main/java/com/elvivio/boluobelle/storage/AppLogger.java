/*
 * Sends log text to a shared LogHelper. printLog prints to the console only when consoleEnabled is
 * set or the tag was registered with addTag, and in that case it also copies N and E messages to
 * the file log. info prefixes each message with the calling class, method and line taken from the
 * stack. logCaller is a separate path: it takes the first caller frame outside AppLogger and
 * prints it only if enableAll was called, or if the class is whitelisted and not blacklisted. All
 * settings sit in static fields, so they apply to every caller in the process.
 */
package com.elvivio.boluobelle.storage;

import android.text.TextUtils;

import com.elvivio.boluobelle.common.LogHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppLogger {

	/**
	 * 普通信息的tag
	 */
	public static final String TAG_INFO = "N";

	/**
	 * 错误信息的tag
	 */
	public static final String TAG_ERROR = "E";

	/**
	 * Because consoleEnabled starts false, a message prints only if its tag is in this list; for
	 * example, after addTag("N"), info output appears and is also written to file.
	 */
	private static ArrayList<String> tags = new ArrayList<String>();
	private static boolean consoleEnabled = false;
	private static boolean allCallersEnabled = false;
	private static boolean fileInfoEnabled = true;
	private static boolean fileErrorEnabled = true;

	private static LogHelper helper = new LogHelper();
	private static String ownClassName = AppLogger.class.getName();
	private static ArrayList<String> ignoredMethods = new ArrayList<String>();
	private static ArrayList<String> whitelist = new ArrayList<String>();
	private static ArrayList<String> blacklist = new ArrayList<String>();

	static {
		// 记录本类的方法名，查找调用者时跳过
		for (Method method : AppLogger.class.getDeclaredMethods()) {
			// Stores bare names, so logCaller also skips frames of other classes whose methods
			// share a name with any AppLogger method, such as info or error.
			ignoredMethods.add(method.getName());
		}
	}

	public static void setLogType(LogHelper.LogType type) {
	}

	public static void logToHelper(String tag, String msg) {
		helper.log(tag, msg);

	}

	/**
	 * 向Console输出普通信息，并在日志文件中记录
	 */
	public static void info(String msg) {
		printLog(TAG_INFO, callerName() + msg);
	}

	/**
	 * 向Console输出错误信息，并在日志文件中记录
	 */
	public static void error(String msg) {
		// Unlike info, no caller prefix is added.
		printLog(TAG_ERROR, msg);
	}

	/**
	 * 向Console输出带Tag的信息
	 */
	public static void logTagged(String tag, String msg) {
		printLog(tag, msg);
	}

	/**
	 * 增加要输出到Console中的Tag
	 * 
	 * @param tag
	 *            要输出的Tag
	 */
	public static void addTag(String tag) {
		tags.add(tag);
	}

	/**
	 * 输出日志
	 */
	private static void printLog(String tag, String msg) {
		// A null or empty tag falls back to N, so the message can reach the file log as info.
		if (TextUtils.isEmpty(tag))
			tag = TAG_INFO;
		if (TextUtils.isEmpty(msg))
			msg = "";
		if (consoleEnabled || tags.contains(tag)) {
			helper.print(tag, msg, LogHelper.LogType.CONSOLE);
			
			// Only N and E messages go to file; any other tag passed through logTagged reaches the
			// console alone.
			if(fileInfoEnabled && TAG_INFO.equals(tag)){
				helper.print(tag, msg, LogHelper.LogType.FILE);
			}
			
			if(fileErrorEnabled && TAG_ERROR.equals(tag)){
				helper.print(tag, msg, LogHelper.LogType.FILE);
			}
		}
	}

	public static void enableAll() {
		allCallersEnabled = true;
	}

	public static void addWhitelistClass(Class<?> c) {
		whitelist.add(c.getName());
	}

	public static void addBlacklistClass(Class<?> c) {
		blacklist.add(c.getName());
	}

	public static String simpleClassName(String name) {
		if (name != null) {
			// For example, a.b.C yields C; a name without a period, or null, comes back unchanged.
			int lastPeriodIndex = name.lastIndexOf('.');
			if (lastPeriodIndex >= 0) {
				name = name.substring(lastPeriodIndex + 1, name.length());
			}
		}
		return name;
	}

	public static void logCaller(String msg) {
		// Because && binds tighter than ||, this returns when msg is null, or when enableAll was
		// never called and the whitelist is empty.
		if (msg == null || !allCallersEnabled && whitelist.size() <= 0) {
			return;
		}
		String className = null;
		String methodName = null;
		String tag = null;
		StackTraceElement[] ste = new Throwable().getStackTrace();
		// Frames run from the innermost outward. The first frame outside AppLogger and not in
		// ignoredMethods decides the outcome, and every branch after it returns, so later frames
		// are never checked.
		for (StackTraceElement element : ste) {
			className = element.getClassName();
			if (ownClassName.equals(className)) {
				continue;
			}
			methodName = element.getMethodName();
			if (ignoredMethods.contains(methodName)) {
				continue;
			}
			if (allCallersEnabled || whitelist.contains(className)) {
				if (blacklist.contains(className)) {
					return;
				}
				// For example, class com.a.Foo with method bar gives the tag Foo:bar.
				tag = simpleClassName(className) + ":" + methodName;
				helper.print(tag, msg, LogHelper.LogType.CONSOLE);
				return;
			}
			return;
		}
	}

	private static String callerName() {
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		String callerString = "";
		// Index 4 names info's caller only if the frames before it are getStackTrace's own
		// entries, callerName and info. With four or fewer frames the prefix is empty.
		if (stes != null && stes.length > 4) {
			callerString = stes[4].getClassName() + "."
					+ stes[4].getMethodName() + "(" + stes[4].getLineNumber()
					+ ")--";
		}
		return callerString;
	}
}
