/*
 * Writes messages to the Android log and appends each one to a text file on external storage, with
 * its level, the PluginConfig version and the time. info and error pass through infoIf or errorIf
 * and log to logWithLevel, which drops messages below logLevel unless debugMode is set. All of
 * this state is static and shared across the process.
 */
package com.sk.download;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	/**
	 * Resolved once, when the class loads.
	 */
	protected final static String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/eslog.txt";
	/**
	 * debugMode is declared further down and still reads false here, so logLevel starts at ERROR.
	 * While debugMode is set, logWithLevel keeps every level.
	 */
	protected static int logLevel = Logger.debugMode ? Log.VERBOSE : Log.ERROR;
	protected static boolean writeToFile = true;
	protected static String version = PluginConfig.getVersion();
	/**
	 * The pattern gives month, day and time of day, with no year.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

	public static boolean debugMode = false;

	public static void log(int level, String msg) {
		logWithLevel(level, "Debug ES Frame - > > ", msg);		
	}

	public static void logWithLevel(int level, String tag, String msg) {
		// Android levels rise from VERBOSE (2) to ERROR (6), so a message passes when its level is
		// at or above logLevel, or when debugMode is set.
		if (Logger.debugMode || Logger.logLevel <= level) {
			String levelMsg = "";
			switch (level) {
			case Log.DEBUG:
				Log.d(tag, msg);
				levelMsg = "D";
				break;
			case Log.INFO:
				Log.i(tag, msg);
				levelMsg = "I";
				break;
			case Log.VERBOSE:
				Log.v(tag, msg);
				levelMsg = "V";
				break;
			case Log.WARN:
				Log.w(tag, msg);
				levelMsg = "W";
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				levelMsg = "E";
				break;
			// An unknown level leaves levelMsg empty, so its file line begins "[L]-[V]".
			default:
				Log.d(tag, "unknow level:" + msg);
			}
			if (Logger.writeToFile) {
				// A line looks like "[L]E-[V]<version>-[T]<time>-[M]<msg>".
				Logger.appendToFile("[L]" + levelMsg + "-[V]" + Logger.version + "-[T]"
						+ Logger.timeFormat.format(new Date()) + "-[M]" + msg + "\n");
			}
		}
	}

	/**
	 * The stack trace goes to standard error, not to the log file.
	 */
	public static void logException(Exception e) {
		if (Logger.writeToFile) {
			e.printStackTrace();
		}
	}

	/**
	 * With logLevel at ERROR and debugMode off, INFO (4) is below 6, so logWithLevel drops these
	 * messages.
	 */
	public static void info(String msg) {
		Logger.infoIf(true, msg);
	}

	public static void infoIf(boolean showCondition, String msg) {
		if (debugMode) {
			Logger.log(Log.INFO, msg);
			return;
		}
		if (showCondition) {
			Logger.log(Log.INFO, msg);
		}
	}

	public static void error(String msg) {
		Logger.errorIf(true, msg);
	}

	public static void errorIf(boolean showCondition, String msg) {
		if (debugMode) {
			Logger.log(Log.ERROR, msg);
			return;
		}
		if (showCondition) {
			Logger.log(Log.ERROR, msg);
		}
	}

	public static void appendToFile(String msg) {
		BufferedWriter writer = null;
		try {
			// The file is opened in append mode on each call. If it is missing, the file is
			// created but the current message is lost; the next call writes normally.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Logger.logFilePath, true)));
			writer.write(msg);
			writer.flush();
		} catch (FileNotFoundException e) {
			File file = new File(Logger.logFilePath);
			try {
				file.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			logException(e);
		} finally {
			try {
				// If the stream could not be opened, writer is still null, and the empty catch
				// absorbs the NullPointerException from close.
				writer.close();
			} catch (Exception e2) {
			}
		}
	}
}
