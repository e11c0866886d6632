/*
 * Converts between seconds and milliseconds and formats milliseconds as minutes and seconds.
 */
package com.meldaro.kids.journal.sound.podcasts;

import android.annotation.SuppressLint;

import java.util.concurrent.TimeUnit;

class TimeFormatter {

    static int secondsToMillis(int seconds) {
        return (int) TimeUnit.SECONDS.toMillis(seconds);
    }

    @SuppressLint("DefaultLocale")
    static String formatTime(int millis) {
        // Seconds are taken modulo 60 and minutes are not wrapped, so 125000 ms gives 02:05 and
        // 3725000 ms gives 62:05.
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    static int millisToSeconds(int millis) {
        return (int) TimeUnit.MILLISECONDS.toSeconds(millis);
    }
}
