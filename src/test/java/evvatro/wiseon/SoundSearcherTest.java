/*
 * Plain JUnit tests for SoundSearcher.matchString(name, query). A match means the query fits a
 * contiguous run of the name, in order, where each query character is either the same syllable or
 * that syllable's initial consonant. A double consonant counts as its own initial, and a query
 * longer than the name never matches.
 */
package evvatro.wiseon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import evvatro.common.Utility.SoundSearcher;

/** The initial-consonant search the autocomplete and the add screen filter with. */
public class SoundSearcherTest {

    @Test
    public void initialConsonantsFitTheirSyllablesAnywhereInTheName() {
        assertTrue(SoundSearcher.matchString("가나전자", "ㄱㄴ"));
        assertTrue(SoundSearcher.matchString("가나전자", "가나"));
        assertTrue(SoundSearcher.matchString("가나전자", "전자"));
        // Mixed queries work, with each character matched in its own way against the next
        // syllable.
        assertTrue(SoundSearcher.matchString("가나전자", "ㄴ전ㅈ"));
        assertTrue(SoundSearcher.matchString("HANBIT", "BIT"));
    }

    @Test
    public void lettersMustFollowEachOtherAndFitExactly() {
        assertFalse(SoundSearcher.matchString("가나전자", "ㄷㄱ"));
        assertFalse("not in order", SoundSearcher.matchString("가나전자", "ㄱㅈ"));
        assertFalse("a syllable fits only itself", SoundSearcher.matchString("가나전자", "각"));
        assertFalse("a double consonant is its own initial", SoundSearcher.matchString("가나전자", "ㄲ"));
        assertFalse("longer than the name", SoundSearcher.matchString("가나", "가나전"));
    }
}
