package evvatro.common.Utility;

/**
 * Korean initial-consonant search. A typed Hangul initial consonant (ㄱ, ㄴ, ...) fits every
 * syllable that starts with it, any other letter fits only itself: "ㄱㄴ", "가나" and "전자" all
 * fit "가나전자".
 */
public class SoundSearcher {

    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    private static final char HANGUL_FIRST = '가';
    private static final char HANGUL_LAST = '힣';

    // 21 vowels x 28 finals share one initial consonant.
    private static final int SYLLABLES_PER_INITIAL = 21 * 28;

    private static boolean fits(char letter, char typed) {
        if (letter == typed) {
            return true;
        }
        int initial = INITIALS.indexOf(typed);
        return initial >= 0 && letter >= HANGUL_FIRST && letter <= HANGUL_LAST
                && (letter - HANGUL_FIRST) / SYLLABLES_PER_INITIAL == initial;
    }

    /** True when search fits value letter by letter somewhere in it. */
    public static boolean matchString(String value, String search) {
        for (int start = 0; start + search.length() <= value.length(); start++) {
            int i = 0;
            while (i < search.length() && fits(value.charAt(start + i), search.charAt(i))) {
                i++;
            }
            if (i == search.length()) {
                return true;
            }
        }
        return false;
    }
}
