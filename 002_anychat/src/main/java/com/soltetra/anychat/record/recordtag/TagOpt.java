package com.soltetra.anychat.record.recordtag;

/**
 * Base of the tag options: the caller's own judge of the result, if any.
 */
public class TagOpt {

    private TagEvent event;

    public TagEvent getEvent() {
        return event;
    }

    public void setEvent(TagEvent event) {
        this.event = event;
    }
}
