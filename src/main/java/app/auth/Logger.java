/*
 * Writes Android log lines tagged with the calling class's short name and prefixed with the
 * caller's line and method. info, warn, debug and error turn JSON values into text, check the
 * shared enabled flag and hand over to log. log finds the caller through getClassMethod and
 * formats throwables, nulls and arrays in their own way.
 */
package app.auth;

import android.util.Log;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志输出
 */

public class Logger {

    /**
     * Static switch read by the four level methods; false silences them, while a direct call to
     * log ignores it.
     */
    public static boolean enabled = true;
    // name of this logger class, skipped when looking up the calling class
    public static String tag = "app.auth.Logger";


    /**
     * 输出INFO日志
     */
    public static void info(Object content) {
        if(content instanceof JSONObject || content instanceof JSONArray) {
            content = content.toString();
        }
        if(enabled) {
            log(Log.INFO, content);
        }
    }

    public static void warn(Object content) {
        if(content instanceof JSONObject || content instanceof JSONArray) {
            content = content.toString();
        }
        if(enabled) {
            log(Log.WARN, content);
        }
    }

    /**
     * 输出DEBUG日志
     */
    public static void debug(Object content) {
        if(content instanceof JSONObject || content instanceof JSONArray) {
            content = content.toString();
        }
        if(enabled) {
            log(Log.DEBUG, content);
        }
    }

    /**
     * 输出Error日志
     */
    public static void error(Object content) {
        if(content instanceof JSONObject || content instanceof JSONArray) {
            content = content.toString();
        }
        if(enabled) {
            log(Log.ERROR, content);
        }
    }

    public static void log(int logLevel, Object content) {
        // Null and Throwable content get the header only, with a Throwable's stack trace added on
        // a new line.
        boolean header = content == null || content instanceof Throwable;

        // Frames 0 to 2 are getClassMethod, log and the level method, so the search starts at 3,
        // the code that called the level method.
        String[] logMethod = getClassMethod(3);
        String currentTag = logMethod[0];
        String headerMessage = "Line:" + logMethod[2] + ", Method:" + logMethod[1] + " ";

        String messageToLog = null;
        if (header) {
            messageToLog = headerMessage;
            // The cast holds because header is true only for null or a Throwable, and null stays
            // null.
            Throwable throwableToLog = (Throwable) content;
            if (throwableToLog != null) {
                messageToLog += '\n' + Log.getStackTraceString(throwableToLog);
            }
        } else {
            messageToLog = headerMessage + content;
            Class<?> contentClass = content.getClass();
            if (contentClass.isArray()) {
                int arrLength = Array.getLength(content);
                String arrClassName = contentClass.getSimpleName();
                // drop the trailing ']' so the length can be put inside the brackets
                int closingBracket = arrClassName.length() - 1;

                // An array prints as its type with the length inside the brackets plus its first
                // element, e.g. an int[] of 3 starting with 7 gives "int[3]: 7", and an empty one
                // gives "int[0]".
                String arrHeader = headerMessage + arrClassName.substring(0, closingBracket) + arrLength + "]";
                Object objToLog = arrLength > 0 ? Array.get(content, 0) : null;
                messageToLog = arrHeader + (objToLog != null ? ": " + objToLog.toString() : "");
            }
        }

        Log.println(logLevel, currentTag, messageToLog);
    }

    private static String[] getClassMethod(int depth) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        for(int i = depth; i < stackTrace.length; i++) {
            String fullClassName = stackTrace[i].getClassName();
            // Frames of this logger class are skipped, so the first frame of any other class is
            // taken.
            if(!tag.equals(fullClassName)) {
                int start = fullClassName.lastIndexOf('.');
                String classShortName = fullClassName.substring(start + 1);
                int openBracket = classShortName.indexOf('$');
                // Short name without package or inner-class suffix: "a.b.Foo$1" gives "Foo".
                String className = (openBracket > 0) ? classShortName.substring(0, openBracket) : classShortName;
                return new String[] {className, stackTrace[i].getMethodName(), String.valueOf(stackTrace[i].getLineNumber())};
            }
        }
        // When every frame belongs to the logger, the tag, method and line all come back null.
        return new String[] {null, null, null};
    }
}
