package com.renvinor.frame.database;

public class SQLiteUtils {
    public static String DbYeuThich = "yeuthich";

    public static String TABLE_Yeuthich = "yeuthich1";
    public static String TABLE_Record = "record";

    static String blockCharacterSet = "~#^|&+$%*!@/()\"':;?{}[]=!$^;?×÷<>{}€£¥₩%~`¤♡♥|《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪:);):D:(:(:O";

    // - kiem tra so dau ' trong cau query la so chan
    public static boolean isInputRawQueryValidated(String sInput) {
        char chars[] = sInput.toCharArray();
        int countDauNhay = 0;
        for (char c:chars) {
            if (c == '\'') {
                countDauNhay++;
            }
        }

        return countDauNhay % 2 == 0;
    }

    public static String formatInputSQL(String input) {
        // Input with no single quote is returned unchanged.
        if (input.contains("'")) {
            String formatName = new String();
            char tens[] = input.toCharArray();
            for (char c : tens) {
                // Every single quote is doubled, so the value can sit inside an SQL string literal.
                if (c == '\'') {
                    formatName = formatName + "'";
                }
                formatName = formatName + c;
            }
            input = formatName;
        }
        return input;
    }

    /**
     * Drops every character found in the block set; null input gives an empty string.
     */
    public static String formatInputSQL_RemoveAccent(String sIn) {
        String sOut;
        if (sIn != null) {

            sOut = new String();
            char chars[] = sIn.toCharArray();
            for (char c : chars) {
                if (!blockCharacterSet.contains(c + "")) { // ko phai ky tu dac biet
                    sOut = sOut + c;
                }
            }

        } else sOut = new String();
        return sOut;
    }

}
