/*
 * Plays a fixed sound file through the shared AudioPlayer on every click, and does nothing when
 * the sound name is blank; the clicked view itself is not used.
 */
package com.meldaro.kids.journal.viewer.page.click;

import android.content.Context;
import android.view.View;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.util.StringUtils;

public class SoundClickListener implements View.OnClickListener {

    private Context context;
    private String sound;

    public SoundClickListener(Context context, String sound) {
        this.context = context;
        this.sound = sound;
    }

    @Override
    public void onClick(View view) {
        if (!StringUtils.isBlank(sound)) {
            AudioPlayer.getInstance(context).playFile(sound);
        }
    }
}
