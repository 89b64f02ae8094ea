/*
 * Converts each character of a string through PinyinHelper lookups into an initial or a full spelling.
 * Characters with no entry are kept or dropped depending on the method. Only the first entry of
 * each returned array is used, so any further entries for a character are ignored.
 */
package cn.galvito.andpodsop.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    public static String getPinYinHeadCharLower(String text) {
        // Builds the result by string concatenation in a loop, and null input throws. A character
        // whose lookup returns null is copied as-is, and the letter taken from the first entry
        // keeps whatever case the lookup returned.
        String convert = "";
        for (int j = 0; j < text.length(); j++) {
            char word = text.charAt(j);

            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        return convert;
    }

    /**
     * 获取汉字串拼音首字母（大写），无拼音的字符被忽略
     *
     * @param chinese 汉字串
     * @return 汉语拼音首字母
     */
    public static String getPinYinHeadCharUpper(String chinese) {
        StringBuilder pinyinName = new StringBuilder();
        // getPingYinUpper configures its format object the same way. If the lookup throws the
        // checked exception, the loop stops and the letters collected so far are returned.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < chinese.length(); i++) {
                String[] strings = PinyinHelper.toHanyuPinyinStringArray(chinese.charAt(i), format);
                if (strings != null && strings.length != 0) {
                    pinyinName.append(String.valueOf(strings[0].charAt(0)).toUpperCase());
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return pinyinName.toString();
    }

    public static String getPingYinUpper(String chinese) {
        // Removes all whitespace first. Each entry is appended with its first letter uppercased
        // and the rest unchanged, and characters with no entry are appended as they are.
        chinese = chinese.replaceAll("\\s*", "");
        StringBuilder pinyinName = new StringBuilder();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < chinese.length(); i++) {
                String[] strings = PinyinHelper.toHanyuPinyinStringArray(chinese.charAt(i), format);
                if (strings != null && strings.length != 0) {
                    String string = strings[0];
                    pinyinName.append(String.valueOf(string.charAt(0)).toUpperCase()).append(string.substring(1));
                } else {
                    pinyinName.append(chinese.charAt(i));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return pinyinName.toString();
    }
}
