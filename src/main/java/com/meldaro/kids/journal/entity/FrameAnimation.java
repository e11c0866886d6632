/*
 * Describes a frame-by-frame animation as XML attributes: the number of frames, the delay between
 * frames, whether it repeats, the required base image and what starts it. createCopy duplicates it
 * field by field into a new instance.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.entity.enums.AnimationStart;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FrameAnimation implements ICopyable<FrameAnimation> {

    @Attribute
    public int numberOfFrames = 0;

    @Attribute
    public int delay = 100;

    @Attribute
    public boolean repeat = false;

    @Attribute(required = true)
    public String baseImage;

    @Attribute
    public AnimationStart start = AnimationStart.ON_CLICK;

    @Override
    public FrameAnimation createCopy() {
        FrameAnimation result = new FrameAnimation();
        result.numberOfFrames = numberOfFrames;
        result.delay = delay;
        result.repeat = repeat;
        result.baseImage = baseImage;
        result.start = start;
        return result;
    }
}
