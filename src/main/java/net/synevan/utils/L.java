/*
 * Debug logging helpers that tag each Android log line with the place it was called from. Every
 * logging method first checks isDebug, which returns false, so as written none of them writes
 * anything. When output is on, the location comes from the stack trace of a new Exception, read at
 * a fixed depth. The helpers that read it must therefore be called directly from a logging method
 * so that they report that method's caller. json and xml reformat their input before logging, and
 * log an error if parsing fails.
 */
package net.synevan.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some useful tools for debug
 */
public class L {

    /**
     * These braces wrap the location block in v and json output, and the bracket pair below wraps
     * the location itself, giving for example {[42 | onCreate]}.
     */
    private static final char LOG_LEFT = '{';
    private static final char LOG_RIGHT = '}';
    private static final char LOG_Method_LEFT = '[';
    private static final char LOG_Method_RIGHT = ']';
    /**
     * This separates the file, line and method inside the brackets, and the arrow marks where the
     * message text starts.
     */
    private static final String LOG_INTERVAL_LINE = " | ";
    private static final String LOG_INDICATOR_PLATE = "--->";

    /**
     * Number of spaces per nesting level passed to JSONObject/JSONArray.toString when
     * pretty-printing.
     */
    private static final int JSON_INDENT = 15;

    /**
     * @return true means debug
     */
    public static boolean isDebug() {
        // Single switch for every logging method in this class, so returning true turns on output
        // for all of them at once.
        return false;
    }

    /**
     * use default tag
     */
    public static void v(String msg) {
        if (isDebug()) {
            Log.v(_FILE_(),
                    new StringBuilder(String.valueOf(LOG_LEFT)).append(getLineMethod()).append(LOG_RIGHT)
                            .append(LOG_INDICATOR_PLATE).append(msg).toString());
        }
    }

    /**
     * use customized tag
     */
    public static void v(String TAG, String msg) {
        if (isDebug()) {
            // The tag is supplied by the caller, so the file name goes into the message instead,
            // for example {[Foo.java | 42 | onCreate]}--->hi.
            Log.v(TAG,
                    new StringBuilder(String.valueOf(LOG_LEFT)).append(getFileLineMethod()).append(LOG_RIGHT)
                            .append(LOG_INDICATOR_PLATE).append(msg).toString());
        }
    }

    /**
     * use default tag
     */
    public static void d(String msg) {
        if (isDebug()) {
            // d and e use a shorter format than v: just [line | method] followed directly by the
            // message, with no braces or arrow.
            Log.d(_FILE_(), new StringBuilder(
                    getLineMethod()).append(msg).toString());
        }
    }

    /**
     * use customized tag
     */
    public static void d(String TAG, String msg) {
        if (isDebug()) {
            Log.d(TAG,
                    new StringBuilder(
                            getLineMethod()).append(msg).toString());
        }
    }

    /**
     * use default tag
     */
    public static void e(String msg) {
        if (isDebug()) {
            Log.e(_FILE_(), new StringBuilder(
                    getLineMethod()).append(msg).toString());
        }
    }

    public static void e(String TAG, String msg) {
        if (isDebug()) {
            Log.e(TAG,
                    new StringBuilder(
                            getLineMethod()).append(msg).toString());
        }
    }

    /**
     * formatted json log use default tag
     */
    public static void json(String json) {
        if (isDebug()) {
            if (TextUtils.isEmpty(json)) {
                v("Empty/Null json content");
                return;
            }

            try {
                // The type is chosen by the first character only: '{' parses as an object and '['
                // as an array. Any other start, including leading whitespace, falls through and
                // logs nothing.
                if (json.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.toString(JSON_INDENT);
                    // Log.v is called directly rather than through v, which keeps the stack the
                    // same depth as in v, so getLineMethod and _FILE_ still report the caller of
                    // json.
                    Log.v(_FILE_(), new StringBuilder(String.valueOf(LOG_LEFT)).append(getLineMethod()).append(LOG_RIGHT)
                            .append(LOG_INDICATOR_PLATE).append(message).toString());
                    return;
                }

                if (json.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(json);
                    String message = jsonArray.toString(JSON_INDENT);
                    Log.v(_FILE_(), new StringBuilder(String.valueOf(LOG_LEFT)).append(getLineMethod()).append(LOG_RIGHT)
                            .append(LOG_INDICATOR_PLATE).append(message).toString());
                    return;
                }
            } catch (JSONException e) {
                // On invalid JSON, the parser's message and the raw input are logged at error
                // level, and String.valueOf turns a null message into "null".
                L.e(String.valueOf(e.getMessage()) + "\n" + json);
            }
        }
    }

    /**
     * formatted xml log use default tag
     */
    public static void xml(String xml) {
        if (isDebug()) {
            if (TextUtils.isEmpty(xml)) {
                v("Empty/Null xml content");
                return;
            }

            try {
                // The Transformer has no stylesheet, so it copies the parsed XML to a string
                // writer unchanged, and only its output properties change the layout.
                Source xmlInput = new StreamSource(new StringReader(xml));
                StreamResult xmlOutput = new StreamResult(new StringWriter());
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // Sets the indent width in spaces through an implementation-specific property key,
                // because OutputKeys.INDENT alone only turns indentation on.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.transform(xmlInput, xmlOutput);

                // A newline is added after the first '>' so the first tag, such as an XML
                // declaration, sits on its own line above the indented body.
                v(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
            } catch (TransformerException e) {
                L.e(String.valueOf(e.getCause().getMessage()) + "\n" + xml);
            }
        }
    }

    public static String getFileLineMethod() {
        // Index 0 is this method and 1 is the logging method that called it, so 2 is the code that
        // called the logging method. Calling this from anywhere else shifts what is reported.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer().append(LOG_Method_LEFT)
                .append(traceElement.getFileName()).append(LOG_INTERVAL_LINE).append(traceElement.getLineNumber())
                .append(LOG_INTERVAL_LINE).append(traceElement.getMethodName()).append(LOG_Method_RIGHT);
        return toStringBuffer.toString();
    }

    public static String getLineMethod() {
        // Uses the same stack depth rule as getFileLineMethod, but leaves out the file name, for
        // example [42 | onCreate].
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer().append(LOG_Method_LEFT)
                .append(traceElement.getLineNumber()).append(LOG_INTERVAL_LINE)
                .append(traceElement.getMethodName()).append(LOG_Method_RIGHT);
        return toStringBuffer.toString();
    }

    public static String _FILE_() {
        // Also reads depth 2, so it names the file of whoever called the method that called
        // _FILE_.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        return traceElement.getFileName();
    }

    public static String _FUNC_() {
        // Reads depth 1, so it reports the direct caller of _FUNC_ itself, unlike the depth-2
        // helpers above.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }

    public static int _LINE_() {
        // Returns the line number in the direct caller where _LINE_ was invoked.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getLineNumber();
    }
}
