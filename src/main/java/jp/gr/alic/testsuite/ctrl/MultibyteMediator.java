package jp.gr.alic.testsuite.ctrl;

import java.applet.Applet;

import jp.gr.alic.testsuite.datamodels.DataModelValidater;
import jp.gr.alic.testsuite.log.ErrorHandler;
import jp.gr.alic.testsuite.util.MessageType;

import netscape.javascript.JSObject;

/**
 * <p>
 * MultibyteMediatorクラスは、テスト対象のLMSとの仲介をします。
 * </P>
 * <p>
 * ログはErrorHandlerのメソッドを通して、JavaScriptのwriteMultibyteLogEntryへ出力されます。
 * </p>
 * 
 */
public class MultibyteMediator extends Applet implements ErrorHandler {
	private boolean isStandalone = false;

	private JSObject win = null;

	private JSObject doc = null;

	private JSObject apiImpl = null;

	/**
	 * Static, so every instance in the same class loader shares this value and the last init wins.
	 */
	private static boolean _debug = false;

	private static String adlAPI = "";

	public String getParameter(String key, String def) {
		// Standalone reads system properties; otherwise a missing applet parameter falls back to
		// def.
		return isStandalone ? System.getProperty(key, def)
				: (getParameter(key) != null ? getParameter(key) : def);
	}

	/**
	 * このアプレットをインスタンス化します。
	 */
	public MultibyteMediator() {
	}

	/**
	 * MultibyteMediatorアプレットを初期化して必要なコンポーネントを配置します。
	 */
	public void init() {
		try {
			jbInit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MultibyteMediatorアプレットを初期化して必要なコンポーネントを配置します。
	 */
	private void jbInit() throws Exception {
		/**
		 * <DL>
		 * <DT>adlAPI(APIImplオブジェクトの場所）文字列：</DT>
		 * <DD>SCORM LMSがある場所を指定します(未指定時："this.document.APIImplementation")。
		 * </DD>
		 * </DL>
		 */
		adlAPI = getParameter("adlAPI", "this.document.APIImplementation");

		/**
		 * <DL>
		 * <DT>デバッグモード オプション文字列：</DT>
		 * <DD>デバッグモード ("true"で有効)。
		 * <DD>未指定時は"false"で動作します。
		 * <DD>有効時はデバッグ情報をSystem.outに出力します。
		 * </DL>
		 */
		_debug = getParameter("debugMode", "false").equalsIgnoreCase("true");

		// Comes after the parameters, so they are set even if this throws: init then only prints
		// the trace, doc stays null and callbackJS gets the document on its first call.
		win = JSObject.getWindow(this);
		doc = (JSObject) win.getMember("document");
	}

	/**
	 * MultibyteMediatorアプレットの開始メソッドです。
	 */
	public void start() {
	}

	/**
	 * MultibyteMediatorアプレットを停止します。
	 */
	public void stop() {
		// destroy is empty, so stopping releases nothing.
		destroy();
	}

	/**
	 * MultibyteMediatorアプレットを終了します。
	 */
	public void destroy() {
	}

	/**
	 * MultibyteMediatorアプレットの情報を返します。
	 */
	public String getAppletInfo() {
		return "MultibyteMediator";
	}

	/**
	 * MultibyteMediatorアプレットのパラメータ情報を返します。
	 */
	public String[][] getParameterInfo() {
		String[][] pinfo = { { "debugMode", "boolean", "" },
				{ "adlAPI", "String", "" }, };
		return pinfo;
	}

	/**
	 * <P>
	 * テストの準備をします。
	 * </p>
	 * 
	 * <P>
	 * 引数はそのままAPIのstartTestへ渡します。
	 * </P>
	 * 
	 */
	public void startTest(String arg0, String arg1, String arg2, String arg3,
			String arg4, String arg5, String arg6, String arg7, String arg8,
			String arg9, String arg10, String arg11) {

		// All twelve arguments are forwarded in order; a null becomes '' when the call is built.
		Object[] args = { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8,
				arg9, arg10, arg11 };
		// The start entry is logged before the API call is made.
		writeMultibyteLogEntry(MessageType.INFO,
				"Starting Self Test (Mutli-byte Conformance Test)<BR>");
		callbackAPI("startTest", args);
	}

	/**
	 * <P>
	 * マルチバイト変換テストを中断します。
	 * </p>
	 * 
	 */
	public void abortTest() {
		callbackAPI("abortTest", null);
	}

	/**
	 * マルチバイトコード(漢字等)を含むLMS Data Model文字列をスクリプトから呼び出す。
	 * <P>
	 * 返却値にマルチバイトコードを含む文字列が含まれているか確認をし、 呼び出し元へ返却値を引き渡す。
	 * </p>
	 * 
	 * @param datamodel
	 *            データ・モデル文字列
	 * @return String LMSGetValueの返却値
	 */
	public String LMSGetValue(String datamodel) {
		Object[] args = { datamodel };

		// The API is called first, so the check applies to the returned value, and that value is
		// returned whatever the check gives.
		String value = callbackAPI("LMSGetValue", args);

		_dump(value);

		information("LMSGetValue(" + encodeHtml(datamodel) + ") has been invoked.");
		// isMultibyteAllowed is consulted only when multi-byte characters are present.
		if (DataModelValidater.isMultibyteIncluded(value)) {
			information("Multi-byte string [" + encodeHtml(value)
					+ "] exists in the return value.");
			if (DataModelValidater.isMultibyteAllowed(datamodel)) {
				passed("This datamodel is able to handle multi-byte strings correctly.");
			} else {
				other("   ***********************");
				failed("LMSGetValue() failed");
				failed("This datamodel is disable to handle multi-byte strings correctly.");
				other("   ***********************");
			}
		}
		other("<BR>");

		return value;
	}

	/**
	 * マルチバイトコード(漢字等)を含むLMS Data Model文字列をスクリプトから呼び出す。
	 * <P>
	 * 引数にマルチバイトコードを含む文字列が含まれているか確認をし、 下位レイヤへ引き渡す。
	 * </p>
	 * 
	 * @param datamodel
	 *            データ・モデル文字列
	 * @param value
	 *            データ・モデル値文字列
	 * @return String LMSSetValueの返却値
	 */
	public String LMSSetValue(String datamodel, String value) {
		Object[] args = { datamodel, value };

		// The check runs before the call, and the value is forwarded even when the check fails.
		_dump(value);

		information("LMSSetValue(" + encodeHtml(datamodel) + "," + encodeHtml(value)
				+ ") has been invoked");
		if (DataModelValidater.isMultibyteIncluded(value)) {
			information("Multi-byte string [" + encodeHtml(value)
					+ "] exists in the argument.");
			if (DataModelValidater.isMultibyteAllowed(datamodel)) {
				passed("This datamodel is able to handle multi-byte strings correctly.");
			} else {
				other("   ***********************");
				failed("LMSSetValue() failed");
				failed("This datamodel is disable to handle multi-byte strings correctly.");
				other("   ***********************");
			}
		}
		other("<BR>");

		return callbackAPI("LMSSetValue", args);
	}

	/**
	 * 引数をそのまま下位レイヤ(LMSInitialize)へ引き渡す。
	 * 
	 * @param parameter
	 *            パラメータ
	 * @return String LMSInitializeの返却値
	 */
	public String LMSInitialize(String parameter) {

		Object[] args = { parameter };

		return callbackAPI("LMSInitialize", args);
	}

	/**
	 * 区切り行を出力し、引数をそのまま下位レイヤ(LMSFinish)へ引き渡す。
	 * 
	 * @param parameter
	 *            パラメータ文字列
	 * @return String LMSFinishの返却値
	 */
	public String LMSFinish(String parameter) {
		Object[] args = { parameter };

		other("   ==========================================");
		other("<BR>");
		return callbackAPI("LMSFinish", args);
	}

	/**
	 * 
	 * @param parameter
	 *            パラメータ文字列
	 * @return String LMSCommitの返却値
	 */
	public String LMSCommit(String parameter) {

		Object[] args = { parameter };
		return callbackAPI("LMSCommit", args);
	}

	/**
	 * 下位レイヤに処理を丸投げする。
	 * 
	 * @return String LMSGetLastErrorの返却値
	 */
	public String LMSGetLastError() {

		return callbackAPI("LMSGetLastError", null);
	}

	/**
	 * 下位レイヤに処理を丸投げする。
	 * 
	 * @param errorCode
	 *            エラーコード文字列
	 * @return String LMSGetErrorStringの返却値
	 */
	public String LMSGetErrorString(String errorCode) {

		Object[] args = { errorCode };
		return callbackAPI("LMSGetErrorString", args);
	}

	/**
	 * 下位レイヤに処理を丸投げする。
	 * 
	 * @param errorCode
	 *            エラーコード文字列
	 * @return String LMSGetDiagnosticの返却値
	 */
	public String LMSGetDiagnostic(String errorCode) {

		Object[] args = { errorCode };
		return callbackAPI("LMSGetDiagnostic", args);
	}

	// ------------------
	// エラーに関する処理
	// ------------------
	/**
	 * パラメータで指定した文字列をInformationとして出力する。
	 * 
	 * @param message
	 *            出力する文字列
	 */
	public void information(String message) {

		writeMultibyteLogEntry(MessageType.INFO, message);
	}

	/**
	 * パラメータで指定した文字列をWarningとして出力する。
	 * 
	 * @param message
	 *            出力する文字列
	 */
	public void warning(String message) {
		writeMultibyteLogEntry(MessageType.WARNING, message);
	}

	/**
	 * パラメータで指定した文字列をPassedとして出力する。
	 * 
	 * @param message
	 *            出力する文字列
	 * 
	 */
	public void passed(String message) {
		writeMultibyteLogEntry(MessageType.PASSED, message);
	}

	/**
	 * パラメータで指定した文字列をFailedとして出力する。
	 * 
	 * @param message
	 *            出力する文字列
	 */
	public void failed(String message) {
		writeMultibyteLogEntry(MessageType.FAILED, message);
	}

	/**
	 * パラメータで指定した文字列をTerminateとして出力する。
	 * 
	 * @param message
	 *            出力する文字列
	 */
	public void terminate(String message) {
		writeMultibyteLogEntry(MessageType.TERMINATE, message);
	}

	/**
	 * パラメータで指定した文字列をConformantとして出力する。
	 * 
	 * @param message
	 *            出力する文字列
	 */
	public void conformant(String message) {
		writeMultibyteLogEntry(MessageType.CONFORMANT, message);
	}

	/**
	 * パラメータで指定した文字列をその他として出力する。
	 * 
	 * @param message
	 *            出力する文字列
	 */
	public void other(String message) {
		writeMultibyteLogEntry(MessageType.OTHER, message);
	}

	/**
	 * メッセージを出力する。
	 */
	private void writeMultibyteLogEntry(int type, String msg) {
		// The level goes as a decimal string: 0 information, 1 warning, 2 passed, 3 failed, 4
		// terminate, 5 conformant, 9 other.
		Object[] args = { String.valueOf(type), msg };
		callbackJS("writeMultibyteLogEntry", args);
	}

	/**
	 * APIを呼び出す。
	 */
	private String callbackAPI(String methodName, Object[] args) {
		// For example, "LMSGetValue" becomes this.document.APIImplementation.LMSGetValue with the
		// default adlAPI.
		return callbackJS(adlAPI + "." + methodName, args);
	}

	/**
	 * JavaScriptを呼び出す。
	 */
	private String callbackJS(String methodName, Object[] args) {
		String jsArgs = buildJSArgs(args);

		StringBuffer buf = new StringBuffer(methodName);
		buf.append("(");
		buf.append(jsArgs);
		buf.append(");");

		String callString = buf.toString();

		_debugLog("Call JavaScript function -> " + callString);

		// The window or document that init could not get is got now, once the page has it.
		if (doc == null) {
			win = JSObject.getWindow(this);
			doc = (JSObject) win.getMember("document");
		}
		// The whole call is evaluated as script source, so every string argument must pass through
		// escape, as buildJSArgs does.
		Object o = doc.eval(callString);
		String ret = convReturnString(o);

		_debugLog("Return -> " + ret);

		return ret;
	}

	/**
	 * JavaScriptの戻り値を文字列として取得します。<BR>
	 * 
	 * @param o
	 *            JavaScriptから返される戻り値です。
	 *            <ul>
	 *            <li>String :String型で返します。
	 *            <li>null : 空文字を返します。
	 *            <li>それ以外 :toString()の結果を返します。
	 *            </UL>
	 * @return String型に変換した戻り値。
	 */
	private static String convReturnString(Object o) {

		// A null result is given as an empty string, so callers cannot tell it apart from an empty
		// return.
		if (o == null) {
			return "";

		} else if (o instanceof String) {
			return (String) o;

		}
		_debugLog("Return " + o + " is NOT String!!");
		return o.toString();
	}

	/**
	 * JavaScriptのメソッド呼び出そのものの引数を、引数の配列からデータ型を判断して記述します。
	 * 
	 * @param args
	 *            JavaScriptのメソッドに渡す引数をオブジェクトの配列で指定します。
	 * @return JavaScriptのメソッドの引数に記述する内容を文字列で返します。nullの場合は文字列は「''（空文字）」です。
	 */
	private String buildJSArgs(Object[] args) {
		// No arguments give an empty list, for example abortTest();
		if (args == null || args.length == 0) {
			return "";
		}

		StringBuffer bufArgs = new StringBuffer();

		for (int i = 0; i < args.length; i++) {

			// A null argument is sent as an empty string, not as the JavaScript null.
			if (args[i] == null) {
				bufArgs.append("'");
				bufArgs.append("'");

			} else if (args[i] instanceof String) {
				bufArgs.append("'");
				bufArgs.append(escape((String) args[i]));
				bufArgs.append("'");

			} else {
				_debugLog("Augument " + args[i] + " is NOT String!!");
				// Non-string arguments are written unquoted as their toString text, becoming
				// script source.
				bufArgs.append(args[i]);
			}
			bufArgs.append(",");
		}

		// Removes the comma left after the last argument: 'a','b', becomes 'a','b'.
		if (bufArgs.length() > 0) {
			// 末尾に付加されたカンマを削除します。
			bufArgs.deleteCharAt(bufArgs.length() - 1);
		}
		return bufArgs.toString();
	}

	/**
	 * 指定された文字列内のパターン文字列を全て置換文字列に置き換えます。
	 * 
	 * @param input
	 *            対象文字列
	 * @param pattern
	 *            置換対象のパターン文字列
	 * @param replacement
	 *            置換後文字列
	 * @return 置換された対象文字列
	 */
	private static String substitute(String input, String pattern,
			String replacement) {
		// The pattern must be non-empty. Scanning resumes after each match, so the replacement
		// text is never searched again, and recursion goes one level deeper per occurrence.
		int index = input.indexOf(pattern);

		if (index == -1) {
			return input;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(input.substring(0, index) + replacement);

		if (index + pattern.length() < input.length()) {
			String rest = input.substring(index + pattern.length(), input
					.length());
			buffer.append(substitute(rest, pattern, replacement));
		}
		return buffer.toString();
	}

	/**
	 * JavaScriptの特殊記号を エスケープ文字を付加してエスケープします。
	 * 
	 * @param input
	 *            対象文字列。
	 * @return 特殊記号がエスケープされた文字列。
	 * @throws NullPointerException
	 *             引数がnullの場合。
	 */
	private static String escape(String input) {
		// Backslashes must be doubled first, or the backslashes added by the later steps would be
		// doubled too; for example, it's becomes it\'s.
		input = substitute(input, "\\", "\\\\");
		input = substitute(input, "'", "\\'");
		input = substitute(input, "\r", "\\r");
		input = substitute(input, "\n", "\\n");
		// U+2028 and U+2029 end a line in JavaScript source, so left raw they would break the
		// quoted literal.
		input = substitute(input, String.valueOf((char) 0x2028), "\\u2028");
		input = substitute(input, String.valueOf((char) 0x2029), "\\u2029");
		return input;
	}

	/**
	 * 文字列をHTMLのテキストとして表示できるよう文字参照に置き換えます。
	 * 
	 * @param input
	 *            対象文字列
	 * @return 置き換えた文字列（nullの場合は"null"）
	 */
	private static String encodeHtml(String input) {
		// Null is shown as the text "null" rather than throwing.
		if (input == null) {
			return "null";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * <code>System.out</code> に対して出力する。
	 * <code>_debug</code>メンバがfalseの場合は出力しない。
	 * 
	 * @param msg
	 *            メッセージ
	 */
	private static void _debugLog(String msg) {

		if (_debug) {
			System.out.println(msg);
		}
	}

	/**
	 * 文字列の文字単位の16進表記を画面出力する。
	 * 
	 * @param s
	 *            変換対象文字列
	 */
	private static void _dump(String s) {

		// Only in debug mode, and a null string prints nothing.
		if (!_debug) {
			return;
		}
		if (s == null) {
			return;
		}
		_debugLog("");
		_debugLog("String Dump START -> " + s);
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// One line per UTF-16 char, hex without padding: 'A' gives u+41, and a surrogate pair
			// prints as two lines.
			_debugLog(c[i] + " = u+" + Long.toHexString(c[i]));
		}
	}
}
