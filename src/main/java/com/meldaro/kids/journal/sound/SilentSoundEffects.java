/*
 * SoundEffects chosen when sound is off; loadCorrectSound does nothing, so no sample loads or
 * plays.
 */
package com.meldaro.kids.journal.sound;

class SilentSoundEffects extends SoundEffects {
    @Override
    public synchronized void loadCorrectSound() {
    }
}
