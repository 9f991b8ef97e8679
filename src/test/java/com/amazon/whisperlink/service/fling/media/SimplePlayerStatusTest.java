/*
 * Checks that compareTo on SimplePlayerStatus and SimplePlayerException orders by their
 * enum-valued fields: a PLAYING status sorts before a DONE one with the same condition, and
 * ILLEGAL_ARGUMENT sorts before UNKNOWN when the messages match.
 */
package com.amazon.whisperlink.service.fling.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SimplePlayerStatusTest {
    @Test
    public void enumLikeFieldsCompareByValue() {
        SimplePlayerStatus playing = new SimplePlayerStatus(SimplePlayerState.PLAYING, SimplePlayerCondition.GOOD);
        SimplePlayerStatus done = new SimplePlayerStatus(SimplePlayerState.DONE, SimplePlayerCondition.GOOD);
        assertTrue(playing.compareTo(done) < 0);
        assertTrue(done.compareTo(playing) > 0);
        // A status built by the copy constructor compares as equal to the one it was built from.
        assertEquals(0, playing.compareTo(new SimplePlayerStatus(playing)));
        assertTrue(new SimplePlayerException(SimplePlayerError.ILLEGAL_ARGUMENT, "a")
                .compareTo(new SimplePlayerException(SimplePlayerError.UNKNOWN, "a")) < 0);
    }
}
