/*
 * Prints diagnostics for a sample string that mixes full-width, half-width and special characters.
 * It sends the string's char count, its MS932 byte count, a full-width test, decimal character
 * references and an escaped copy to standard error, then dumps each char to standard output.
 * Finally it writes the string to a file in the platform default encoding.
 */
package jp.co.evrerio.sample;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

public class CharCheck {
	public static void main(String args[]) {
		String charln = "全角かな&＆\r\n#()℡①～∥￠￡￢特殊文字も\\へーきﾊﾝｶｸｶﾅ123山田";
		try {
		    System.err.println("そのままの文字長:"+charln.length());
		    // In MS932 a full-width character takes two bytes and a half-width kana or ASCII
		    // character takes one, so this count differs from length().
		    System.err.println("SJISの文字長   :"+charln.getBytes("MS932").length);
			System.err.println("全角だけ？："+isZenkaku(charln));
			
			System.err.println("unicode:"+entityRef(charln.toCharArray()));
			System.err.println("えんまーく"+escape(charln));
			
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		
		StringReader sr = new StringReader(charln);
		char[] c = charln.toCharArray();
		try {
			dump(c);
			FileWriter fw = new FileWriter("ファイル.txt");
			fw.write(charln);
			fw.close();
			
			
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				sr.close();
			} catch (Exception ex) {
				//nothing to do
			}
		}
	}

	/**
	 * 文字配列を実態参照に変換する(テスト用)
	 * @param c
	 * @return 実態参照表現のString
	 */
	public static String entityRef(char[] c) {
		StringBuffer sb = new StringBuffer();
		for (int i =0; i< c.length; i++){
			// Widening prints the UTF-16 code unit in decimal, e.g. 'A' becomes "&#65;"; a
			// surrogate pair comes out as two references.
			long lc = c[i];
			sb.append("&#");
			sb.append(lc);
			sb.append(";");
		}
		return sb.toString();
	}


	/**
	 * 文字配列の要素をコンソールに表示する。
	 * @param c 文字配列
	 */
	public static void dump(char[] c) {
		for (int i =0; i< c.length; i++){
			long lc = c[i];
			String sc = Long.toHexString(lc);
			Character.UnicodeBlock uni = Character.UnicodeBlock.of(c[i]);
			// Each output line reads char:decimal:hex:Unicode block.
			System.out.println(new StringBuffer(String.valueOf(c[i])).append(":").append(lc).append(":").append(sc).append(":").append(uni.toString()));
		}
	}

	static boolean isZenkaku(String s){
		int charln = s.length();
		try {
			// Returns true only when every char could be two bytes; for example "山田" gives 2 chars
			// and 4 bytes.
			if (charln*2 == s.getBytes("MS932").length){
				return true;
			} else {
				return false;
			}
		} catch (UnsupportedEncodingException ex){
			ex.printStackTrace();
			return false;
		}
		
	}


	 // 文字置換
	 // parameter input 入力文字列
	 // parameter pattern 置換パターン
	 // parameter replacement 置換文字列
	 // return 結果文字列
	 
	private static String substitute(String input, String pattern,String replacement) {
		int index = input.indexOf(pattern);
		if (index == -1) {
			return input;
		}
		StringBuffer buffer = new StringBuffer();
		// Each call replaces the first match and recurses on the rest after it, so inserted
		// replacement text is never rescanned; "a'b'" with "'" to "''" gives "a''b''".
		buffer.append(input.substring(0, index).concat(replacement));
		// Skips the recursion when the match ends the input.
		if (index + pattern.length() < input.length()) {
			String rest = input.substring(index + pattern.length(), input
					.length());
			buffer.append(substitute(rest, pattern, replacement));
		}
		return buffer.toString();
	}
	 // シングルクォートと円記号のエスケープ処理を行う
	 // parameter input 入力文字列
	 // return 結果文字列
	 
	private static String escape(String input) {
		// Doubles each single quote and each backslash, so it's\ becomes it''s\\.
		input = substitute(input, "'", "''");
		input = substitute(input, "\\", "\\\\");
		return input;
	}
}
