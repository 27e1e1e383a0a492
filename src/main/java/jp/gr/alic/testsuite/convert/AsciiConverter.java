package jp.gr.alic.testsuite.convert;

/**
 * This class writes multi-byte characters as character references.
 */
public class AsciiConverter {

    private AsciiConverter(){
        super();
    }

    /**
     * Returns whether the string holds a character above U+007F.
     * @param s checked string
     * @return if true, the string holds a multi-byte character
     */
    public static boolean hasMultiByteString(String s){
        for(int i=0; i<s.length(); i++){
            if(s.charAt(i) > 0x7F){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string with '&amp;', '&lt;', '&gt;' and '&quot;' escaped and each character above
     * U+007F written as a decimal character reference of its code point, so that the result is
     * well-formed XML text or attribute value.
     * @param s converted string
     * @return converted string
     */
    public static String convert(String s){
        StringBuffer buf = new StringBuffer();
        int c;
        for(int i=0; i<s.length(); i+=Character.charCount(c)){
            c = s.codePointAt(i);
            if(c == '&'){
                buf.append("&amp;");
            }else if(c == '<'){
                buf.append("&lt;");
            }else if(c == '>'){
                buf.append("&gt;");
            }else if(c == '"'){
                buf.append("&quot;");
            }else if(c > 0x7F){
                buf.append("&#" + c + ";");
            }else{
                buf.append((char)c);
            }
        }
        return buf.toString();
    }
}
