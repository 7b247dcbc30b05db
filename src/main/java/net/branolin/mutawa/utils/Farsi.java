/*
 * Reshapes Arabic and Persian text into contextual presentation forms and can map those forms back
 * to base letters. Convert finds each letter's row in arrStruc and picks its form from its
 * neighbours: whether the previous input character links forward (set 1) and whether the next one
 * joins at all (set 1 or set 2). It then swaps lam–alef pairs for ligatures.
 * ConvertForDrawOnBitmap also reverses the shaped text into drawing order through ArabicReverse,
 * which keeps digit runs readable. ConvertToRealFarsi undoes the shaping, and GetFarsiFont holds
 * one Typeface for the whole process.
 */
package net.branolin.mutawa.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class Farsi {
    /**
     * Equals the number of rows in arrStruc (43). Convert bounds its row search by this constant
     * rather than by the array length, so a row added without raising it is never found there,
     * though ConvertToRealFarsi would still see it.
     */
    private static final int N_DISTINCT_CHARACTERS = 43;

    /**
     * Global switch read by Convert on every call. When false, Convert returns its input
     * untouched, but ConvertForDrawOnBitmap still reverses it.
     */
    public static boolean isFarsiConversionNeeded = true;

    /**
     * Lam's initial form (its iniGlyph) followed by alef's end form, which is what Convert
     * produces for a lam–alef pair with no linking letter before it; Convert replaces the pair
     * with the single szLa glyph.
     */
    private static final String szLamAndAlef = Character.toString('\uFEDF') + Character.toString('\uFE8E');
    /**
     * The same pair with lam in its middle form, produced when the letter before lam links
     * forward; Convert replaces it with szLaStick.
     */
    private static final String szLamStickAndAlef = Character.toString('\uFEE0') + Character.toString('\uFE8E');
    /**
     * These two ligatures are what ConvertToRealFarsi expands back into a plain lam followed by
     * alef.
     */
    private static final String szLa = Character.toString('\uFEFB');
    private static final String szLaStick = Character.toString('\uFEFC');

    private static final String szLamAndAlefWoosim = Character.toString('\u00E1') + Character.toString('\u00BB');
    private static final String szLamStickAndAlefWoosim = Character.toString('\u0090') + Character.toString('\u00BB');
    private static final String szLaWoosim = Character.toString('\u00D9');
    private static final String szLaStickWoosim = Character.toString('\u00D9');

    /**
     * One row per base letter, with values in the order of the header comment: base letter, end,
     * initial, middle, isolated. Rows for letters in isFromTheSet2, which never link forward,
     * repeat the isolated form as initial and the end form as middle, so choosing iniGlyph or
     * midGlyph for them still gives a non-joining shape. ConvertToRealFarsi takes the first row
     * that holds a glyph. Where two rows share a form, such as YEH and Persian YEH sharing initial
     * and middle forms, the earlier row's base letter wins.
     */
    static struc arrStruc[] = {
        // Character - EndGlyph - InitialForm - Middle Form - Stand Alone
        // ZAAL-DAAL
        new struc('\u0630', '\uFEAC', '\uFEAB', '\uFEAC', '\uFEAB'),   // ZAAL
        new struc('\u062F', '\uFEAA', '\uFEA9', '\uFEAA', '\uFEA9'),   // DAAL
        // JEEM - HAH - KHAH - HEH - AIN - GHAIN - FEH - GHAF
        new struc('\u062C', '\uFE9E', '\uFE9F', '\uFEA0', '\uFE9D'),   // JEEM
        new struc('\u062D', '\uFEA2', '\uFEA3', '\uFEA4', '\uFEA1'),   // HAH
        new struc('\u062E', '\uFEA6', '\uFEA7', '\uFEA8', '\uFEA5'),   // KHEH
        new struc('\u0647', '\uFEEA', '\uFEEB', '\uFEEC', '\uFEE9'),   // HEH
        new struc('\u0639', '\uFECA', '\uFECB', '\uFECC', '\uFEC9'),   // AIN
        new struc('\u063A', '\uFECE', '\uFECF', '\uFED0', '\uFECD'),   // GHAIN
        new struc('\u0641', '\uFED2', '\uFED3', '\uFED4', '\uFED1'),   // FEH
        new struc('\u0642', '\uFED6', '\uFED7', '\uFED8', '\uFED5'),   // GHAF
        // THEH-SAD-DAD-TAH-KAF-MEEM-NOON
        new struc('\u062B', '\uFE9A', '\uFE9B', '\uFE9C', '\uFE99'),   // THEH
        new struc('\u0635', '\uFEBA', '\uFEBB', '\uFEBC', '\uFEB9'),   // SAD
        new struc('\u0636', '\uFEBE', '\uFEBF', '\uFEC0', '\uFEBD'),   // DAD
        new struc('\u0637', '\uFEC2', '\uFEC3', '\uFEC4', '\uFEC1'),   // TAH
        new struc('\u0643', '\uFEDA', '\uFEDB', '\uFEDC', '\uFED9'),   // KAF
        new struc('\u0645', '\uFEE2', '\uFEE3', '\uFEE4', '\uFEE1'),   // MEEM
        new struc('\u0646', '\uFEE6', '\uFEE7', '\uFEE8', '\uFEE5'),   // NOON
        // TEH-ALEF-LAM
        new struc('\u062A', '\uFE96', '\uFE97', '\uFE98', '\uFE95'),   // TEH
        new struc('\u0627', '\uFE8E', '\uFE8D', '\uFE8E', '\uFE8D'),   // ALEF
        new struc('\u0644', '\uFEDE', '\uFEDF', '\uFEE0', '\uFEDD'),   // LAM
        // BEH-YEH-SEEN
        new struc('\u0628', '\uFE90', '\uFE91', '\uFE92', '\uFE8F'),   // BEH
        new struc('\u064A', '\uFEF2', '\uFEF3', '\uFEF4', '\uFEF1'),   // YEH
        new struc('\u0633', '\uFEB2', '\uFEB3', '\uFEB4', '\uFEB1'),   // SEEN
        new struc('\u0634', '\uFEB6', '\uFEB7', '\uFEB8', '\uFEB5'),   // SHEEN
        new struc('\u0638', '\uFEC6', '\uFEC7', '\uFEC8', '\uFEC5'),   // ZAH
        new struc('\u0632', '\uFEB0', '\uFEAF', '\uFEB0', '\uFEAF'),   // ZAIN
        // WAW - TEH MARBOOTA - ALEF MAKSOORA
        new struc('\u0648', '\uFEEE', '\uFEED', '\uFEEE', '\uFEED'),   // WAW
        new struc('\u0629', '\uFE94', '\uFE93', '\uFE94', '\uFE93'),   // TEH MARBOOTA
        new struc('\u0649', '\uFEF0', '\uFEEF', '\uFEF0', '\uFEEF'),   // ALEF MAKSOORA
        // REH
        new struc('\u0631', '\uFEAE', '\uFEAD', '\uFEAE', '\uFEAD'),   // REH
        // HAMZA
        new struc('\u0624', '\uFE86', '\uFE85', '\uFE86', '\uFE85'),   // HAMZA WAW
        new struc('\u0621', '\uFE80', '\uFE80', '\uFE80', '\uFE80'),   // HAMZA
        new struc('\u0626', '\uFE8A', '\uFE8B', '\uFE8C', '\uFE89'),   // HAMZA YEH
        new struc('\u0623', '\uFE84', '\uFE83', '\uFE84', '\uFE83'),   // ALEF WITH HAMZA ABOVE
        new struc('\u0622', '\uFE82', '\uFE81', '\uFE82', '\uFE81'),   // ALEF WITH MADDA
        new struc('\u0625', '\uFE88', '\uFE87', '\uFE88', '\uFE87'),   // ALEF WITH HAMZA BELOW
        // PEH
        new struc('\u067E', '\uFB57', '\uFB58', '\uFB59', '\uFB56'),   // Persian PEH
        // CHEH
        new struc('\u0686', '\uFB7B', '\uFB7C', '\uFB7D', '\uFB7A'),   // Persian CHEH
        // ZHEH (ZAIN WITH SMALL V ABOVE)
        new struc('\u0698', '\uFB8B', '\uFB8A', '\uFB8B', '\uFB8A'),   // Persian ZHEH
        // KAF (MODARRA')
        new struc('\u06A9', '\uFB8F', '\uFB90', '\uFB91', '\uFB8E'),   // Persian KAF
        // GAF
        new struc('\u06AF', '\uFB93', '\uFB94', '\uFB95', '\uFB92'),   // Persian GAF
        // YEH WITH 2 DOTS
        new struc('\u06CC', '\uFBFD', '\uFEF3', '\uFEF4', '\uFBFC'),   // Persian YEH WITH 2 DOTS
        // HEH WITH vertical open Hamza
        new struc('\u06C0', '\uFBA5', '\uFBA4', '\uFBA5', '\uFBA4')    // Persian HEH WITH vertical open Hamza
    };

    /**
     * Holder for one letter's base code point and its four contextual forms, all set by the
     * constructor.
     */
    private static final class struc {
        public char character;
        public char midGlyph;
        public char endGlyph;
        public char iniGlyph;
        public char isoGlyph;

        /**
         * Arguments come in end, initial, middle, isolated order, which differs from the field
         * declaration order; the table rows follow the argument order.
         */
        public struc(char Character, char EndGlyph, char IniGlyph, char MidGlyph, char IsoGlyph) {
            character = Character;
            endGlyph = EndGlyph;
            iniGlyph = IniGlyph;
            midGlyph = MidGlyph;
            isoGlyph = IsoGlyph;
        }
    }

    // reverses the whole string while keeping runs of digits (and '/')
    // in their original order
    private static final String ArabicReverse(String s) {
        // Works in two passes. MakeReverse flips every character, then a scan copies non-digits as
        // they are and re-reverses each run that starts with a digit and continues through digits
        // and '/'. For "ab 12/5" the flip gives "5/21 ba", the run "5/21" turns back into "12/5",
        // and the result is "12/5 ba". A slash outside a digit run is reversed like any other
        // character. If anything throws, whatever s holds at that moment is returned, so null
        // input returns null.
        try {
            String Out = "";
            s = MakeReverse(s);

            char Ctext[] = new char[s.length()];
            Ctext = s.toCharArray();

            int i = 0;

            while (i < s.length()) {
                if ((Ctext[i] >= '0') && (Ctext[i] <= '9'))
                // if I have numbers in the text
                {
                    String Num = "";
                    while ((i < s.length())
                            && (((Ctext[i] >= '0') && (Ctext[i] <= '9')) || (Ctext[i] == '/'))) {
                        Num = Num + Ctext[i];
                        i++;
                    }

                    Num = MakeReverse(Num);
                    Out = Out + Num;
                } else {
                    Out = Out + Ctext[i];
                    i++;
                }
            }

            s = Out;

        } catch (Exception e) {
        }
        return s;
    }
    
    /**
     * Letters that join on both sides. Convert lets a character link to the letter after it only
     * when that character is in this set of 28, found by a linear scan.
     */
    private static final boolean isFromTheSet1(char ch) {
        final char[] theSet1 = {
                '\u062C','\u062D','\u062E','\u0647','\u0639','\u063A','\u0641',
                '\u0642','\u062B','\u0635','\u0636','\u0637','\u0643','\u0645',
                '\u0646','\u062A','\u0644','\u0628','\u064A','\u0633','\u0634',
                '\u0638','\u067E','\u0686','\u06A9','\u06AF','\u06CC','\u0626'
            };
        boolean result = false;
        
        for (int i = 0; i < theSet1.length; ++i) {
            if (ch == theSet1[i]) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * The 14 letters that join only to the letter before them. They count as a link target when
     * they follow a letter, but they never make the next letter link back to them.
     */
    private static final boolean isFromTheSet2(char ch) {
        final char[] theSet2 = {
            '\u0627','\u0623','\u0625','\u0622','\u062F','\u0630','\u0631',
            '\u0632','\u0648','\u0624','\u0629','\u0649','\u0698','\u06C0'
        };
        boolean result = false;

        for (int i = 0; i < theSet2.length; ++i) {
            if (ch == theSet2[i]){
                result = true;
                break;
            }
        }
        
        return result;       
    }

    /**
     * Builds the reversed copy by appending characters from last to first. An empty string gives
     * an empty result, and null throws.
     */
    private static final String MakeReverse(String text) {
        // this function does not calculate nums and inverse them

        String Result = "";

        char[] Ctext;

        Ctext = new char[text.length()];
        Ctext = text.toCharArray();

        for (int i = (text.length() - 1); i >= 0; i--) {
            Result = Result + Ctext[i];
        }

        return Result;
    }

    /**
     * Undoes shaping. Each character equal to any of a row's four forms becomes that row's base
     * letter, with the first match in table order winning; anything else is copied, including base
     * letters, which appear in no form column. The lam–alef ligatures are then expanded into two
     * letters. A null argument throws, since nothing here catches it.
     */
    public static final String ConvertToRealFarsi(String In) {
        StringBuilder strBuilder = new StringBuilder("");
     
        char chIn[] = new char[In.length()];
        chIn = In.toCharArray();

        for (int i=0; i<In.length(); i++) {
            boolean found = false;
            for (int j=0; j<arrStruc.length; j++) {
                if ((chIn[i] == arrStruc[j].midGlyph) || (chIn[i] == arrStruc[j].iniGlyph)
                        || (chIn[i] == arrStruc[j].endGlyph) || (chIn[i] == arrStruc[j].isoGlyph)) {
                    strBuilder.append(arrStruc[j].character);
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                strBuilder.append(chIn[i]);
            }
        }
        
        String strOut = strBuilder.toString();
        
        strOut = strOut.replace(szLa, "لا");
        strOut = strOut.replace(szLaStick, "لا");
        
        return strOut;
    }
    
    /**
     * Shapes the text with Convert, then reverses it into left-to-right drawing order while
     * keeping digit runs in reading order.
     */
    public static final String ConvertForDrawOnBitmap(String In){
    	return ArabicReverse(Convert(In));
    }
    
    public static final String Convert(String In) {
        // this function converts a receive unicode text to its appropriate farsi form
        // base on context
        if (isFarsiConversionNeeded) {
            // Any exception, including one from a null argument, makes the method return the empty
            // string instead of the input.
            try {

                String Out = In;
                char chOut[] = new char[Out.length()];
                chOut = Out.toCharArray();

                char chIn[] = new char[In.length()];
                chIn = In.toCharArray();

                boolean LinkBefore, LinkAfter;
                for (int i = 0; i < In.length(); i++) {
                    // Only code points from U+0621 to U+064A and the seven listed Persian letters
                    // are reshaped; everything else is copied as is.
                    if (((chIn[i] >= '\u0621') && (chIn[i] <= '\u064A'))
                            || ((chIn[i]=='\u067E')||(chIn[i]=='\u0686')||(chIn[i]=='\u0698')||
                            	(chIn[i]=='\u06A9')||(chIn[i]=='\u06AF')||(chIn[i]=='\u06CC')
                            		||(chIn[i]=='\u06c0'))) {

                        // Finding its place in the structur'
                        int j;
                        // If no row matches, j finishes at N_DISTINCT_CHARACTERS and the else
                        // branch below copies the character unchanged. This applies to in-range
                        // code points that have no row.
                        for (j = 0; j < N_DISTINCT_CHARACTERS; j++) {
                            if (arrStruc[j].character == chIn[i]) {
                                break;
                            }
                        }

                        // Linking forward depends only on the next input character being a joining
                        // letter from either set; this letter's own ability to join forward is not
                        // checked. That still gives the right shape because set-2 rows make the
                        // initial form equal to the isolated form and the middle form equal to the
                        // end form.
                        LinkAfter = (i == In.length() - 1) ? false
                                : (isFromTheSet1(chIn[i+1]) || isFromTheSet2(chIn[i+1]));

                        // Linking backward needs the previous input character to be a set-1
                        // letter, so after a set-2 letter, a digit, a space or U+200C the letter
                        // starts unjoined. Tracing seen, lam, alef, meem: seen gets iniGlyph, and
                        // lam gets midGlyph because seen is before it and alef after it. Alef gets
                        // midGlyph, which equals its end form. Meem gets isoGlyph because alef is
                        // not in set 1 and nothing follows. The lam–alef pair then becomes
                        // szLaStick.
                        LinkBefore = (i == 0) ? false
                                : (isFromTheSet1(chIn[i-1]));
                        
                        if (j < N_DISTINCT_CHARACTERS) {
                            if (LinkBefore && LinkAfter)
                            // Both
                            {
                                chOut[i] = arrStruc[j].midGlyph;
                            }
                            if (LinkBefore && !LinkAfter)
                            // Before and Not after
                            {
                                chOut[i] = arrStruc[j].endGlyph;
                            }
                            if (!LinkBefore && LinkAfter)
                            // Linkafter but not linkbefore
                            {
                                chOut[i] = arrStruc[j].iniGlyph;
                            }
                            if (!LinkBefore && !LinkAfter)
                            // No link at all
                            {
                                chOut[i] = arrStruc[j].isoGlyph;
                            }
                        } else {
                            chOut[i] = chIn[i];
                        }
                    } else {
                        chOut[i] = chIn[i];
                    }
                }

                // Now we convert to string
                Out = "";
                for (int i = 0; i < chOut.length; i++) {
                    Out = Out + chOut[i];
                }
                ArabicReverse(Out);
                // U+200C becomes a plain space only after shaping. By then it has already kept the
                // letters on either side from joining, because it is in neither set.
                Out = Out.replace('\u200C',' ');
                // lam and alef
                	Out = Out.replace(szLamAndAlef,szLa);
                	Out = Out.replace(szLamStickAndAlef,szLaStick);
                	
                In = Out;

            } catch (Exception e) {
                In = "";
            }
        }

        return In;
    }

    private static Typeface typeface = null;
    
    /**
     * Loads the bundled font asset on the first call and returns that same Typeface afterwards;
     * later calls ignore their context argument.
     */
    public static final Typeface GetFarsiFont(Context act) {
        if (typeface == null){
            typeface = Typeface.createFromAsset( act.getAssets(), "TAHOMA.TTF" );
        }
        
        return typeface;
    }
}
