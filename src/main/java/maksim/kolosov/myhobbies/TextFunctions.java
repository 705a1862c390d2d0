/*
 * Static string helpers that work on single characters or substrings by index scanning; each
 * method takes its input string, returns a new value or a flag, and keeps no state, so calls are
 * independent and can come in any order.
 */
package maksim.kolosov.myhobbies;

public class TextFunctions {

    /**
     * Checks every character against both a forward slash and a backslash; the loop does not stop
     * at the first hit, and an empty string returns false.
     */
    public static Boolean StringContainsSlash (String str) {
        Boolean Result = false;
        String buf;

        int count = str.length();
        if (count > 0) {
            for (int i = 0; i < count; i++){
                buf = str.substring(i, i + 1);
                if ((buf.equals("/")) || (buf.equals("\\"))) {
                    Result = true;
                }
            }
        }
        return Result;
    }

    /**
     * Each one-character substring is compared with sym, so only a one-character sym can ever
     * match; "a,b" with "," gives true.
     */
    public static Boolean StringContainsSymbol (String str, String sym) {
        Boolean Result = false;
        String buf;

        int count = str.length();
        if (count > 0) {
            for (int i = 0; i < count; i++){
                buf = str.substring(i, i + 1);
                if (buf.equals(sym)) {
                    Result = true;
                }
            }
        }
        return Result;
    }

    /**
     * Slides a window of the piece's length over positions 0 to strCount - pieceCount inclusive;
     * for "abc" and "bc" it tests i = 0 and 1 and matches at 1. An empty piece or one longer than
     * str gives false.
     */
    public static Boolean StringContainsPieceOfText (String str, String piece){
        Boolean Result = false;
        int strCount = str.length();
        int pieceCount = piece.length();

        if ((strCount > 0) && (pieceCount > 0) && (strCount >= pieceCount)) {
            for (int i = 0; i <= strCount - pieceCount; i++) {
                if (str.substring(i,i + pieceCount).equals(piece)) {
                    Result = true;
                }
            }
        }
        return Result;
    }

    public static String EntirePartOfStringDigit(String strFrom) { //берем только целую часть числа из строки
        String Result = strFrom;
        Boolean IsDotFinded = false;
        int FindedPos = 0;
        String buf;

        int count = Result.length();
        if (count > 0) {
            // The loop keeps overwriting FindedPos, so the cut happens at the last dot: "12.5"
            // becomes "12", "1.2.3" becomes "1.2", and text without a dot comes back unchanged.
            for (int i = 0; i < count; i++){
                buf = Result.substring(i, i + 1);
                if (buf.equals(".")) {
                    IsDotFinded = true;
                    FindedPos = i;
                }
            }
            if (IsDotFinded) {
                Result = Result.substring(0, FindedPos);
            }
        }
        return Result;
    }

    /**
     * The parsed value is thrown away; only success matters, and any exception, including the one
     * raised for null, yields false.
     */
    public static Boolean TryParseFromStringToInt(String str) {
        Boolean Result = true;
        try {
            Integer.parseInt(str);
        } catch (Exception e){
            Result = false;
        }
        return Result;
    }

    public static Boolean TryParseFromStringToDouble (String str) {
        Boolean Result = true;
        try {
            Double.parseDouble(str);
        } catch (Exception e){
            Result = false;
        }
        return  Result;
    }

    /**
     * A limit of zero or less gives an empty string; otherwise only the first maxLenn characters
     * remain, so "hello" with 3 gives "hel".
     */
    public static String ShortenString (String str, int maxLenn) {
        String Result = str;
        int count = str.length();
        if (maxLenn > 0) {
            if (maxLenn < count) {
                Result = str.substring(0, maxLenn);
            }
        } else {
            Result = "";
        }
        return Result;
    }

    public static String ReplaceCommasByDots (String str) {
        String Result = str;
        String buff = str;
        int count = Result.length();
        int lastPos = count - 1;

        if (count > 0) {
            // Scanning from the end while rebuilding buff is sound because each swap keeps the
            // length, so later indices still point at the same characters; "1,5,0" becomes
            // "1.5.0".
            for (int i = lastPos; i >= 0; i--) {
                if (buff.substring(i, i + 1).equals(",")) {
                    String part1 = "";
                    String part2 = ".";
                    if (i > 0) {
                        part1 = buff.substring(0,i);
                    }
                    Result = part1 + part2;
                    if (i < lastPos) {
                        Result += buff.substring(i + 1, count);
                    }
                    buff = Result;
                }
            }
        }
        return Result;
    }

    /**
     * Removes only the first occurrence; "abcabc" minus "bc" gives "aabc".
     */
    public static String CutPartOfTextOnce (String source, String piece){
        String Result = source;
        if ((Result.length() > 0) && (piece.length() > 0) && (Result.length() >= piece.length())) {
            int finded = -1;
            for (int i = 0; i <= Result.length() - piece.length(); i++) {
                if (Result.substring(i,i + piece.length()).equals(piece)) {
                    finded = i;
                    break;
                }
            }
            if (finded > -1) {
                String part1 = Result.substring(0, finded);
                // When the match ends exactly at the string's end there is no tail to append, so
                // only the prefix is kept.
                if (finded < Result.length() - piece.length()) {
                    Result = part1 + Result.substring(finded + piece.length(), Result.length());
                } else {
                    Result = part1;
                }
            }
        }
        return Result;
    }

}
